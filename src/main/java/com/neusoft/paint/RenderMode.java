package com.neusoft.paint;

/** Text rendering mode of CompatTextPaint. */
public enum RenderMode {
	COMMON
}
