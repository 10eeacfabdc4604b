package com.belratix.mandroid.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The line format of the offline event file: CustomUrlEncoder's encoding. Its character mapping
 * is its own inverse, so a line is read back by mapping again and URL-decoding.
 */
public final class LineCodec {

	private LineCodec() {
	}

	public static String encode(String line) {
		try {
			return CustomUrlEncoder.encode(line);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String line) {
		StringBuilder mapped = new StringBuilder(line.length());
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			mapped.append(c == '%' || c == '+' ? c : CustomUrlEncoder.mapChar(String.valueOf(c)));
		}
		try {
			return URLDecoder.decode(mapped.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
