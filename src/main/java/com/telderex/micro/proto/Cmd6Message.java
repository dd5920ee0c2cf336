package com.telderex.micro.proto;

/**
 * Reply of LS command 6.
 */
public final class Cmd6Message extends HeadResultMessage {
}
