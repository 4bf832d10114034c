/*
 * Decrypts Base64 text with AES in CBC mode without padding, using a key and an initialization
 * vector fixed in this class; any failure returns null instead of throwing.
 */
package com.telvolio.webapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {
    /**
     * Must be exactly 16 characters, or decrypt returns null; its bytes form the AES key.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";
    //向量
    private static final String iv = "handsomehandsome";


    public static String decrypt(String encrypt) {
        try {
            String Key = KEY;
            if (Key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // 判断Key是否为16位
            if (Key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            SecretKeySpec keySpec = new SecretKeySpec(Key.getBytes(), "AES");
            // With NoPadding, the decoded input must be a multiple of 16 bytes, and any padding in
            // the plaintext stays in the returned string.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            //设置向量
            IvParameterSpec ips = new IvParameterSpec(EncryptionUtils.iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ips);
            byte[] decodeBase64 = Base64.decode(encrypt,Base64.DEFAULT);
            try {
                byte[] original = cipher.doFinal(decodeBase64);
                // Decoded with the platform default charset.
                String originalString = new String(original);
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return null;
    }
}
