package com.telderex.micro.proto;

/**
 * Reply of LS command 44.
 */
public final class Cmd44Message extends HeadResultMessage {
}
