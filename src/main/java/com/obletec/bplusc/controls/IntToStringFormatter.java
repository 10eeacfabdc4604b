package com.obletec.bplusc.controls;

/**
 * 格式化界面上的显示
 */
public interface IntToStringFormatter {
    /**
     * 能过value值获取显示数据
     * @param value 显示值
     * @return 需要显示的数据
     */
	public String format(int value); 
}
