/*
 * Static number helpers: conversions that return a default instead of throwing, and a maximum over
 * varargs.
 */
package com.telderex.micro.tools;

/**
 * Number conversions that fall back to a default instead of throwing.
 */
public class MathUtils {

    /**
     * A Number gives its int value, a numeric String its parsed value, anything else 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            // The value is narrowed as Number.intValue does, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return parseInt((String) value, 0);
        }
        return 0;
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Null, empty, non-numeric or out-of-range input lands in the catch. For example, " 42
            // " gives 42, but "4.2" gives defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int findMaxValue(int... values) {
        // With no arguments the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int v : values) {
            max = Math.max(max, v);
        }
        return max;
    }
}
