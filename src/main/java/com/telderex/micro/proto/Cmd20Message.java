package com.telderex.micro.proto;

/**
 * Reply of LS command 20.
 */
public final class Cmd20Message extends HeadResultMessage {
}
