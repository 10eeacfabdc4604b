/*
 * Maps the first character of a string to an uppercase index letter, using a pinyin data file for
 * Chinese characters. A lazily created singleton makes sure the data file exists, extracting it if
 * it is absent, before lookups read six-character records from it by offset.
 */
package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinHelper {
	private static PinyinHelper instance = null;
	
	private PinyinHelper() {
		initPinyinData();
	}
	
	public static PinyinHelper getInstance() {
		if (null == instance) {
			instance = new PinyinHelper();
		}
		return instance;
	}
	
	private boolean isChineseChar(char c) {
		return ((0x4e00 <= c && c <= 0x9fa5) || (c == 0x3007));
	}
	
	private String getPinyin(char c) {
		String pinyin = null;
		if (c == 0x3007) {
			return "ling";
		}
		else {
			// 每个汉字在拼音数据文件中占6个字符
			long offset = ((long) (c - 0x4e00)) * 6l;
		
			// The offset computed above: for example, U+4E01 gives (0x4E01 - 0x4E00) * 6 = 6,
			// which skips the first record.
			char[] buff = new char[6];
			FileReader reader = null;
			try {
				reader = new FileReader("/data/data/com.renvilia.reader.qljx/pinyin/pinyin.dat");
				reader.skip(offset);
				reader.read(buff, 0, 6);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Trimming drops record padding; if reading failed, the buffer stays all '\0' and
			// trims to an empty string.
			pinyin = new String(buff).trim();
		}
		
		return pinyin;
	}
	
	public static void initPinyinData() {
		File f = new File("/data/data/com.renvilia.reader.qljx/pinyin/pinyin.dat");
		if (!f.exists()) {
			PinyinDataExtractor ex = new PinyinDataExtractor();
			ex.extract();
		}
	}
	
	/**
	 * Empty input, a record reading none or empty, and any other character that is not an ASCII
	 * letter all yield ~; U+3007 gives L.
	 */
	public String getIndexLetter(String s) {
		String letter = null;
		if (StringUtils.isEmpty(s)) {
			//如果是空，那么拼音设为~
			letter = "~";
		}
		else {
			char c = s.charAt(0);
			if (isChineseChar(c)) {
				//中文处理
				String pinyin = getPinyin(c).trim();
				if ("none".equals(pinyin) || pinyin.length() == 0) {
					letter = "~";
				}
				else {
					letter = pinyin.substring(0, 1).toUpperCase();
				}
			}
			else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = String.valueOf(c).toUpperCase();
			}
			else {
				//其他情况都用~
				letter = "~";
			}
		}
		return letter;
	}
}
