package com.telderex.micro.proto;

/**
 * Notice of LS command 18.
 */
public final class Cmd18Message extends HeadMessage {
}
