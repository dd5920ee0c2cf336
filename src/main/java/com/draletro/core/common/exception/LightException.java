/*
 * Checked exception that carries only a message, with no cause or error code.
 */
package com.draletro.core.common.exception;

/** Checked failure of an SDK request. */
public class LightException extends Exception {
    public LightException(String message) {
        super(message);
    }
}
