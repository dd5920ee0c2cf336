package com.telderex.micro.proto;

/**
 * Notice of LS command 56.
 */
public final class Cmd56Message extends HeadMessage {
}
