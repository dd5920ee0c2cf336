package com.telderex.micro.proto;

/**
 * Reply of LS command 14.
 */
public final class Cmd14Message extends HeadResultMessage {
}
