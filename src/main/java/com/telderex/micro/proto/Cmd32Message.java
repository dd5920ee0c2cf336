package com.telderex.micro.proto;

/**
 * Reply of LS command 32.
 */
public final class Cmd32Message extends HeadResultMessage {
}
