/*
 * Checked exception carrying only a message, with no code or cause.
 */
package com.telderex.micro.patch2;

public class PatchException extends Exception {

    public PatchException(String message) {
        super(message);
    }

}
