package com.telderex.micro.proto;

/**
 * Reply of LS command 12.
 */
public final class Cmd12Message extends HeadResultMessage {
}
