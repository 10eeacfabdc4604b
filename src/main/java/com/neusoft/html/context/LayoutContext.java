package com.neusoft.html.context;

/**
 * 布局上下文
 */
public interface LayoutContext {
	/**
	 * 获取属性值
	 * 
	 * @param parameter
	 * @return
	 */
	public Object getParameter(Parameter parameter);

	/**
	 * 设置属性值
	 * 
	 * @param parameter
	 * @param value
	 * @return
	 */
	public LayoutContext setParameter(Parameter parameter, Object value);
}
