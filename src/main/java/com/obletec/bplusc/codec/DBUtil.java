package com.obletec.bplusc.codec;

/** Decoding of MEB chapter data stored encoded (inflate, as CipherUtils.decompress). */
public final class DBUtil {
	private static final DBUtil INSTANCE = new DBUtil();

	private DBUtil() {
	}

	public static DBUtil getInstance() {
		return INSTANCE;
	}

	public byte[] decode(byte[] data) {
		return CipherUtils.getInstance().decompress(data);
	}
}
