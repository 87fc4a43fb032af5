package com.cytavel.publicbundle.util;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The text, or "" for null. */
    public static String checkString(String text) {
        return text == null ? "" : text;
    }
}
