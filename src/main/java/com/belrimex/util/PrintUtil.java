/*
 * Provides out, which accepts a string and does nothing with it.
 */
package com.belrimex.util;

public class PrintUtil
{
    public static void out(String object) {
    }
}
