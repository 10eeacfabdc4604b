package com.neusoft.html.context;

/**
 * 布局参数枚举
 * 
 */
public enum Parameter {
	/**
	 * 正文相对边距
	 */
	BODY_RELATIVE_MARGIN,
	/**
	 * TEXT_PAINT
	 */
	TEXT_PAINT,
	/**
	 * 基本字体大小
	 */
	BASE_FONT_SIZE,
	/**
	 * 基础字高
	 */
	BASE_FONT_HEIGHT,
	/**
	 * 基本行相对高度
	 */
	BASE_LINE_RELATIVE_HEIGHT,
	/**
	 * 行相对高度
	 */
	LINE_RELATIVE_HEIGHT,
	/**
	 * 字体相对大小
	 */
	FONT_RELATIVE_SIZE,
	/**
	 * 字体颜色
	 */
	FONT_COLOR,
	/**
	 * 字体
	 */
	FONT_FAMILY,
	/**
	 * 字体风格
	 */
	FONT_STYLE,
	/**
	 * 字体重量
	 */
	FONT_WEIGHT,
	/**
	 * 字体修饰风格
	 */
	FONT_DECORATION,
	/**
	 * 布局高度
	 */
	LAYOUT_HEIGHT,
	/**
	 * 布局宽度
	 */
	LAYOUT_WIDTH,
	/**
	 * 文字相对缩进
	 */
	TEXT_RELATIVE_INDENT,
	/**
	 * 文字相对边距
	 */
	BLOCK_RELATIVE_MARGIN,
	/**
	 * 文字位置
	 */
	TEXT_ALIGN
}
