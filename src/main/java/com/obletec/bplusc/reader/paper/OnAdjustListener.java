package com.obletec.bplusc.reader.paper;

/**
 * 调整接口，通过此接口实现调节字体和光线
 *
 */
public interface OnAdjustListener {
	
	/**
	 * 调节字体光线
	 * @param action 动作
	 */
	void onAdjust(AdjustAction action);
}
