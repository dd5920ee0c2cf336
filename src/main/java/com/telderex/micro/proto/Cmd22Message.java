package com.telderex.micro.proto;

/**
 * Reply of LS command 22.
 */
public final class Cmd22Message extends HeadResultMessage {
}
