package com.cytavel.publicbundle.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The register id that attribution events carry for a user (the MD5 of the user's guid), and the
 * text helpers of the same reports.
 */
public final class RegisterIdUtil {

    private RegisterIdUtil() {
    }

    /** The register id of a guid: its MD5 in lower-case hex; "" for an empty guid. */
    public static String convert(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(guid.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** The text as Base64 of its UTF-8 bytes, for a number sent in a request; null stays null. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text, or "" for null. */
    public static String toSafeString(String text) {
        return text == null ? "" : text;
    }
}
