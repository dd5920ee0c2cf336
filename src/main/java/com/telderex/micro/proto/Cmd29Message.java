package com.telderex.micro.proto;

/**
 * Notice of LS command 29.
 */
public final class Cmd29Message extends HeadMessage {
}
