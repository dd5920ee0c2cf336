package com.telderex.micro.proto;

/**
 * Reply of LS command 10.
 */
public final class Cmd10Message extends HeadResultMessage {
}
