/*
 * Combines Headers and ValueHeader into one type and adds no members.
 */
package com.telderex.micro.headers;

public interface ValueHeaderSet extends Headers, ValueHeader {


}
