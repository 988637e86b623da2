/*
 * Stand-in for the encryption library the app links (com.shove.security), which is not served by
 * any registry. Real 3DES: DESede/ECB/PKCS5Padding with a 24-byte key made from MD5 of the key
 * string, Base64 output.
 */
package com.shove.security;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt3DES(String text, String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            byte[] keyBytes = new byte[24];
            System.arraycopy(md5, 0, keyBytes, 0, 16);
            System.arraycopy(md5, 0, keyBytes, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
