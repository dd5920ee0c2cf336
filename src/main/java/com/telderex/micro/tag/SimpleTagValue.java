/*
 * Wraps one non-null string as a tag, compared by exact string value, and checks it against a
 * comma-separated tag list.
 */
package com.telderex.micro.tag;

public class SimpleTagValue implements TagValue {

    public final String value;

    @Override
    public TagValue copy() {
        return new SimpleTagValue(this.value);
    }

    public String toString() {
        return this.value;
    }

    /**
     * Null is rejected here, so value is never null and equals, hashCode and matchesAny can use it
     * without checks.
     */
    public SimpleTagValue(String value) {
        if(value == null) {
            throw new IllegalArgumentException();
        } else {
            this.value = value;
        }
    }

    /**
     * All spaces are removed before splitting and the match is exact and case-sensitive: value
     * "vip" against "gold, vip" becomes ["gold", "vip"] and returns true, and "v ip" also matches
     * because its inner space is stripped; a null tags string throws.
     */
    public boolean matchesAny(String tags) {
        String[] values = tags.replaceAll(" ", "").split(",");
        String[] strings = values;
        int len = values.length;

        for (int i = 0; i < len; ++i) {
            String value = strings[i];
            if (this.value.equals(value)) {
                return true;
            }
        }

        return false;
    }

    public String getValue() {
        return this.value;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && SimpleTagValue.class == obj.getClass()) {
            SimpleTagValue tagValue = (SimpleTagValue) obj;
            return this.value.equals(tagValue.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.value.hashCode();
    }
}
