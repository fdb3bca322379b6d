/*
 * Empty-string check that also treats null as empty.
 */
package com.belrimex.util;

public class StringUtils {

    /**
     * null和空串都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
