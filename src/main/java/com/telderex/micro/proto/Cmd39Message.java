package com.telderex.micro.proto;

/**
 * Notice of LS command 39.
 */
public final class Cmd39Message extends HeadMessage {
}
