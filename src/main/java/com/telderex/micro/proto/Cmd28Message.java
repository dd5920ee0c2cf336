package com.telderex.micro.proto;

/**
 * Reply of LS command 28.
 */
public final class Cmd28Message extends HeadResultMessage {
}
