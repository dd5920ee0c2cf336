package com.telderex.micro.proto;

/**
 * Reply of LS command 4.
 */
public final class Cmd4Message extends HeadResultMessage {
}
