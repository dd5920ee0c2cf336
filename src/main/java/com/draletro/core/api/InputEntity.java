package com.draletro.core.api;

/** An input device (game pad) of the session. */
public class InputEntity {
}
