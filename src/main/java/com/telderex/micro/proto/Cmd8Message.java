package com.telderex.micro.proto;

/**
 * Reply of LS command 8.
 */
public final class Cmd8Message extends HeadResultMessage {
}
