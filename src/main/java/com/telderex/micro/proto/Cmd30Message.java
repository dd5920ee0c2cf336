package com.telderex.micro.proto;

/**
 * Notice of LS command 30.
 */
public final class Cmd30Message extends HeadMessage {
}
