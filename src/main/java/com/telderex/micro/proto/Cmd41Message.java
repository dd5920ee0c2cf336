package com.telderex.micro.proto;

/**
 * Notice of LS command 41.
 */
public final class Cmd41Message extends HeadMessage {
}
