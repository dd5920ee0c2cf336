package com.telderex.micro.proto;

/**
 * Reply of LS command 34.
 */
public final class Cmd34Message extends HeadResultMessage {
}
