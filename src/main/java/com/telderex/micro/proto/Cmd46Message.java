package com.telderex.micro.proto;

/**
 * Reply of LS command 46.
 */
public final class Cmd46Message extends HeadResultMessage {
}
