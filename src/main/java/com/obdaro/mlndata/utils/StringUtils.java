package com.obdaro.mlndata.utils;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

public class StringUtils {

    /**
     * The lowercase hex SHA-1 digest of the UTF-8 bytes of the value.
     */
    @SuppressWarnings("deprecation")
    public static String sha1(String value) {
        return Hashing.sha1().hashString(value, Charsets.UTF_8).toString();
    }

    /**
     * True for an integer other than 0; false for 0, null and anything that is not an integer.
     */
    public static boolean testIntegerTruth(String value) {
        try {
            return Integer.parseInt(value) != 0;
        } catch (NumberFormatException exception) {
            return false;
        }
    }
}
