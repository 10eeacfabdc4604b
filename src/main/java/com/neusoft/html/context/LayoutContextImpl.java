/*
 * Root layout context: a TreeMap keyed by Parameter, seeded with default font, line, color,
 * indent, margin and alignment values and overwritten by key. Unseeded keys (TEXT_PAINT,
 * LAYOUT_HEIGHT, LAYOUT_WIDTH) read as null.
 */
package com.neusoft.html.context;

import android.graphics.Color;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;

import java.util.Map;
import java.util.TreeMap;

public class LayoutContextImpl implements LayoutContext {
	/**
	 * 属性Map
	 */
	private final Map mParamters;

	/**
	 * 构造函数
	 */
	public LayoutContextImpl() {
		// TreeMap orders the enum keys by ordinal; a null key throws NullPointerException.
		this.mParamters = new TreeMap();
		// Numbers are autoboxed as Float, so readers must cast to Float.
		mParamters.put(Parameter.BASE_FONT_SIZE, 24.0f);
		mParamters.put(Parameter.BASE_FONT_HEIGHT, 24.0f);
		mParamters.put(Parameter.BASE_LINE_RELATIVE_HEIGHT, 1.5f);
		mParamters.put(Parameter.FONT_RELATIVE_SIZE, 1.0f);
		mParamters.put(Parameter.LINE_RELATIVE_HEIGHT, 1.0f);

		mParamters.put(Parameter.FONT_COLOR, Color.BLACK);
		mParamters.put(Parameter.FONT_FAMILY, "normal");
		// Style, weight and decoration start as Boolean false.
		mParamters.put(Parameter.FONT_STYLE, false);
		mParamters.put(Parameter.FONT_WEIGHT, false);
		mParamters.put(Parameter.FONT_DECORATION, false);

		mParamters.put(Parameter.TEXT_RELATIVE_INDENT, 2.0f);
		// Each instance gets its own Margin objects.
		mParamters.put(Parameter.BLOCK_RELATIVE_MARGIN, new Margin(0, 0, 0, 0));
		mParamters.put(Parameter.TEXT_ALIGN, PositionType.NORMAL);

		mParamters.put(Parameter.BODY_RELATIVE_MARGIN, new Margin(0, 0, 0, 0));
	}

	/**
	 * 获取属性值
	 * 
	 * @param parameter
	 * @return
	 */
	public Object getParameter(Parameter parameter) {
		return mParamters.get(parameter);
	}

	/**
	 * 设置属性值
	 * 
	 * @param parameter
	 * @param value
	 * @return
	 */
	public LayoutContext setParameter(Parameter parameter, Object value) {
		mParamters.put(parameter, value);
		// Returns itself so calls can be chained.
		return this;
	}
}
