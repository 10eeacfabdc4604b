package com.obletec.bplusc.util;

/** Number parsing with a fallback. */
public final class NumberUtil {

	private NumberUtil() {
	}

	public static int parseInt(String s, int def) {
		return StringUtils.toInt(s, def);
	}
}
