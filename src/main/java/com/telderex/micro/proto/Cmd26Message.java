package com.telderex.micro.proto;

/**
 * Reply of LS command 26.
 */
public final class Cmd26Message extends HeadResultMessage {
}
