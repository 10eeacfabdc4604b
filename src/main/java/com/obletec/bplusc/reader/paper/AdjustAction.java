package com.obletec.bplusc.reader.paper;

/**
 * 调节动作枚举值
 *
 */
public enum AdjustAction {

	    /**
	     * 字体增大
	     */
	    FONT_INCREASE, 
	    /**
	     * 字体缩小
	     */
	    FONT_DECREASE, 
	    /**
	     * 夜间模式
	     */
	    NIGHT_MODE, 
	    /**
	     * 光线变亮
	     */
	    LIGHT_UP, 
	    /**
	     * 光线变暗
	     */
	    LIGHT_DOWN
	}
