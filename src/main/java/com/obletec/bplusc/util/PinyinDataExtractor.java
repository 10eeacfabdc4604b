package com.obletec.bplusc.util;

public class PinyinDataExtractor {
}
