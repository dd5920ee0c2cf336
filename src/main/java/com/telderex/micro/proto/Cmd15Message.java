package com.telderex.micro.proto;

/**
 * Notice of LS command 15.
 */
public final class Cmd15Message extends HeadMessage {
}
