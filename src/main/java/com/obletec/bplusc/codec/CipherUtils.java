package com.obletec.bplusc.codec;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Digests, AES and inflate for the DRM requests, the user info header and MEB chapters. */
public final class CipherUtils {
	private static CipherUtils instance;

	private CipherUtils() {
	}

	public static synchronized CipherUtils getInstance() {
		if (instance == null) {
			instance = new CipherUtils();
		}
		return instance;
	}

	/** MD5 of data. */
	public byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** AES (ECB) of data under a key derived from the package name, as hex text bytes. */
	public byte[] encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("com.renvilia.reader.qljx".getBytes()), "AES"));
			return toHex(cipher.doFinal(data)).getBytes();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** A key given as hex text; other text is used as its bytes. */
	public byte[] parseKey(String key) {
		String k = key.trim();
		if (k.length() % 2 == 0 && k.matches("[0-9a-fA-F]+")) {
			byte[] out = new byte[k.length() / 2];
			for (int i = 0; i < out.length; i++) {
				out[i] = (byte) Integer.parseInt(k.substring(2 * i, 2 * i + 2), 16);
			}
			return out;
		}
		return k.getBytes();
	}

	public byte[] decryptAes(byte[] iv, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/** Inflates zlib data; data that is not zlib comes back as it is. */
	public byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return data;
				}
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (DataFormatException e) {
			return data;
		} finally {
			inflater.end();
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
