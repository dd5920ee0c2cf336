package com.telderex.micro.proto;

/**
 * Notice of LS command 54.
 */
public final class Cmd54Message extends HeadMessage {
}
