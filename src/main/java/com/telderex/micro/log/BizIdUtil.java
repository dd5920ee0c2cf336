/*
 * Parses ids leniently and turns every failure into zero.
 */
package com.telderex.micro.log;

/**
 * Business ids arrive as text; analytics and the engine take them as numbers.
 */
public class BizIdUtil {

    /**
     * @return the number, or 0 when the text is not one
     */
    public static int toBizId(String bizId) {
        try {
            return Integer.parseInt(bizId.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toId(String id) {
        return toBizId(id);
    }
}
