package com.belratix.mandroid.tools;

public class LineCodec {
}
