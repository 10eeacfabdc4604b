/*
 * AES string encryption with Base64 text, using AES/ECB/PKCS5Padding throughout. decryptString
 * keys on the MD5 of the app version plus the app key. The seed methods key on the MD5 of the seed
 * bytes read as a string, and encryptString uses raw bytes given by the caller. Errors are printed
 * rather than thrown: the decrypt methods then return "" and the encrypt methods return null.
 */
package com.obletec.bplusc.httpservice.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import com.obletec.bplusc.util.AppHelper;

public class CryptoUtil {

	private static String secretKey = null;

	static {
		// Computed once at class load, so later changes to the app version or key are not picked
		// up.
		secretKey = AppHelper.getAppVersion() + AppHelper.getAppKey();
	}

	public static String decryptString(String data) {
		String result = "";
		try {
			byte[] encryptedData = null;
			try {
				encryptedData = com.obletec.bplusc.codec.Base64Util
						.decode(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// MD5 yields 16 bytes, which gives an AES-128 key.
			byte[] keyBytes = md5Key(secretKey);
			java.security.Key secretKeyObj = new SecretKeySpec(keyBytes, "AES");
			Cipher cipherObj = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipherObj.init(Cipher.DECRYPT_MODE, secretKeyObj);
			byte[] decrypted = cipherObj.doFinal(encryptedData);
			// Decoded with the platform default charset, matching the getBytes() used when
			// encrypting.
			result = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * key must be 16, 24 or 32 bytes for AES; otherwise init fails and null is returned.
	 */
	public static String encryptString(String data, byte[] key) {
		try {

			java.security.Key secretKeyObj = new SecretKeySpec(key, "AES");
			Cipher cipherObj = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipherObj.init(Cipher.ENCRYPT_MODE, secretKeyObj);
			byte[] result = cipherObj.doFinal(data.getBytes());
			data = com.obletec.bplusc.codec.Base64Util.encode(result, 0,
					result.length);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encryptWithSeed(String data, byte[] seed) {
		try {
			// the key comes from the seed alone (a seeded SecureRandom gives another key each run)
			byte[] encoded = md5Key(new String(seed));
			java.security.Key secretKeyObj = new SecretKeySpec(encoded, "AES");
			Cipher cipherObj = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipherObj.init(Cipher.ENCRYPT_MODE, secretKeyObj);
			byte[] encrypted = cipherObj.doFinal(data.getBytes());
			data = com.obletec.bplusc.codec.Base64Util.encode(encrypted, 0,
					encrypted.length);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
			return data;
		}
	}

	private static byte[] md5Key(String key) {
		byte[] digest = null;
		MessageDigest md5 = null;
		// A null key gives a null digest. The caller's SecretKeySpec then throws, and the encrypt
		// or decrypt call falls into its catch.
		if (key != null) {
			try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md5.update(key.getBytes());
			digest = md5.digest();
		}
		return digest;
	}

	/**
	 * Reverses encryptWithSeed when given the same seed bytes.
	 */
	public static String decryptWithSeed(String data, byte[] seed) {
		String result = "";
		try {
			byte[] encryptedData = com.obletec.bplusc.codec.Base64Util
					.decode(data);
			// the key comes from the seed alone (a seeded SecureRandom gives another key each run)
			byte[] encoded = md5Key(new String(seed));
			java.security.Key secretKeyObj = new SecretKeySpec(encoded, "AES");
			Cipher cipherObj = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipherObj.init(Cipher.DECRYPT_MODE, secretKeyObj);
			byte[] decrypted = cipherObj.doFinal(encryptedData);
			result = new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
