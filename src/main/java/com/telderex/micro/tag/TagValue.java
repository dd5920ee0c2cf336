/*
 * Contract for tag values that can be matched against a tag list, read and copied.
 */
package com.telderex.micro.tag;

public interface TagValue {

    boolean matchesAny(String tags);

    String getValue();

    TagValue copy();

    String toString();

}
