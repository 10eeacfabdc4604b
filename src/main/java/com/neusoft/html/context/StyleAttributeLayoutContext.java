/*
 * Child layout context that keeps only the parameters set on it and asks its parent for every
 * other one, so a chain of contexts answers each lookup from the nearest one that holds a value.
 */
package com.neusoft.html.context;

import java.util.Map;
import java.util.TreeMap;

public class StyleAttributeLayoutContext implements LayoutContext {
	/**
	 * 属性Map
	 */
	private Map mParamters;

	/**
	 * 构造函数
	 * 
	 * @param parentLayoutContext
	 */
	public StyleAttributeLayoutContext(LayoutContext parentLayoutContext) {
		// The parent must be non-null, since any unset parameter is looked up there.
		this.parentLayoutContext = parentLayoutContext;
		mParamters = new TreeMap();
	}

	/**
	 * 获取属性值
	 * 
	 * @param parameter
	 * @return
	 */
	public Object getParameter(Parameter parameter) {
		Object parameterValue = mParamters.get(parameter);
		// A stored null also falls through to the parent.
		if (parameterValue == null) {
			parameterValue = parentLayoutContext.getParameter(parameter);
		}
		return parameterValue;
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
		return this;
	}

	/**
	 * 父上下文
	 */
	private LayoutContext parentLayoutContext;
}
