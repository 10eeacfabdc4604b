package com.obletec.bplusc.codec;

import java.io.IOException;
import java.util.Base64;

/** Base64 text of bytes and back. */
public final class Base64Util {

	private Base64Util() {
	}

	public static String encode(byte[] data, int offset, int length) {
		return Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(data, offset, offset + length));
	}

	public static byte[] decode(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
