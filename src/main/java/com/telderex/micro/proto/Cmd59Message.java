package com.telderex.micro.proto;

/**
 * Notice of LS command 59.
 */
public final class Cmd59Message extends HeadMessage {
}
