package com.telderex.micro.proto;

/**
 * Reply of LS command 16.
 */
public final class Cmd16Message extends HeadResultMessage {
}
