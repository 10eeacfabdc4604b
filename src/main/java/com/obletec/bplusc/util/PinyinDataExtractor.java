package com.obletec.bplusc.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes pinyin.dat for PinyinHelper: one 6-character entry (the first reading, lower case, no
 * tone, padded with blanks; "none" without a reading) per character from U+4E00 to U+9FA5.
 */
class PinyinDataExtractor {
	static final String DATA_FILE = "/data/data/com.renvilia.reader.qljx/pinyin/pinyin.dat";

	void extract() {
		File file = new File(DATA_FILE);
		file.getParentFile().mkdirs();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		File tmp = new File(DATA_FILE + ".tmp");
		Writer out = null;
		try {
			out = new FileWriter(tmp);
			StringBuilder entry = new StringBuilder();
			for (char c = 0x4e00; c <= 0x9fa5; c++) {
				String[] readings = null;
				try {
					readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
					readings = null;
				}
				entry.setLength(0);
				entry.append(readings != null && readings.length > 0 ? readings[0] : "none");
				while (entry.length() < 6) {
					entry.append(' ');
				}
				out.write(entry.toString(), 0, 6);
			}
			out.close();
			out = null;
			tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
