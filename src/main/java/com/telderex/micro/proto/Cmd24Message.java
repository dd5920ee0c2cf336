package com.telderex.micro.proto;

/**
 * Reply of LS command 24.
 */
public final class Cmd24Message extends HeadResultMessage {
}
