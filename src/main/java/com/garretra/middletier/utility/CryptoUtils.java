/*
 * encrypt and decrypt share cipher(), which derives the same key every time, so text encrypted
 * with a key string decrypts only with that same string.
 */
package com.garretra.middletier.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the given text; both directions give "" when they can't.
 */
public class CryptoUtils {

	private static Cipher cipher(int mode, String key) throws Exception {
		// The key is the first 16 bytes of the SHA-256 of the key text in UTF-8, giving AES-128
		// whatever the text's length.
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, 0, 16, "AES"));
		return cipher;
	}

	public static String encrypt(String text, String key) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Padding rounds up to 16-byte blocks: 5 bytes of text give 16 bytes, shown as 24
			// Base64 characters; 16 bytes give 32, shown as 44.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decrypt(String text, String key) {
		try {
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
