package com.telderex.micro.proto;

/**
 * Reply of LS command 2.
 */
public final class Cmd2Message extends HeadResultMessage {
}
