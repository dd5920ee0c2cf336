package com.telderex.micro.proto;

/**
 * Notice of LS command 52.
 */
public final class Cmd52Message extends HeadMessage {
}
