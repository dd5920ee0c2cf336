package com.telderex.micro.proto;

/**
 * Notice of LS command 17.
 */
public final class Cmd17Message extends HeadMessage {
}
