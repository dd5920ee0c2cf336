/*
 * Renders a Bundle as [key=value, key=value] for logging, or [NULL] when the Bundle is null. An
 * empty Bundle gives [].
 */
package com.telderex.micro.log;

import android.os.Bundle;

import java.util.Set;

public class BundleFormatter {
    public static String format(Bundle bundle) {
        StringBuilder paramBuild = new StringBuilder();
        paramBuild.append("[");

        if (bundle != null) {
            Set<String> paramSet = bundle.keySet();
            for (String key : paramSet) {
                // A length above 1 means at least one pair follows the opening bracket, so the
                // separator goes before every pair except the first.
                if (paramBuild.length() > 1) {
                    paramBuild.append(", ");
                }
                paramBuild.append(key).append("=");
                // Null values print as "null". Byte arrays are decoded with the platform default
                // charset, and other objects use toString. Pairs follow keySet order.
                Object value = bundle.get(key);
                String strValue = null;
                if (value != null) {
                    if (value instanceof String) {
                        strValue = (String) value;
                    } else if (value instanceof byte[]) {
                        strValue = new String((byte[]) value);
                    } else {
                        strValue = value.toString();
                    }
                }
                paramBuild.append(strValue);
            }
        } else {
            paramBuild.append("NULL");
        }

        paramBuild.append("]");
        return paramBuild.toString();
    }
}
