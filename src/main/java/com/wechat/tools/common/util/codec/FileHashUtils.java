/*
 * Computes MD5 digests as lower-case hex, for strings encoded as UTF-8 and for files read in 8 KB
 * chunks, and compares a file's digest with an expected value.
 */
package com.wechat.tools.common.util.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class FileHashUtils {

    private FileHashUtils() {
    }

    /**
     * The MD5 of the text as 32 lower-case hex digits; null for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        MessageDigest digest = md5();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * True when the file exists and its MD5 equals the given one, ignoring case.
     */
    public static boolean verify(File file, String md5) {
        // A folder, a missing file or a null argument gives false before any hashing.
        if (file == null || md5 == null || !file.isFile()) {
            return false;
        }
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end and never 0 for a non-empty buffer, so > 0 ends the loop
            // at the same point.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (Exception e) {
            return false;
        }
        // The expected value is trimmed and compared ignoring case, so a value with a trailing
        // newline or upper-case digits still matches.
        return toHex(digest.digest()).equalsIgnoreCase(md5.trim());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // MD5 is required on every Java platform, so this is not expected to happen; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 gives ff rather than
            // ffffffff; %02x pads to two digits, so 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
