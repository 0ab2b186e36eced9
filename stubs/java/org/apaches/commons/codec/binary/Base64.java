/*
 * Stand-in for the repackaged commons-codec Base64 ("apaches") that the Baidu REST client imports:
 * real Base64, handed on to java.util.Base64.
 */
package org.apaches.commons.codec.binary;

public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBase64(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
