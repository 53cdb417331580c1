/*
 * Stand-in for Utils of the TI commproxy API, which can't be had: only what this project calls.
 */
package com.ti.et.education.commproxy.utils;

import java.util.Arrays;

public final class Utils {

    private Utils() {
    }

    public static byte[] copyArray(byte[] array) {
        return null == array ? null : Arrays.copyOf(array, array.length);
    }
}
