package com.obletec.bplusc.reader.compose.element;

/**
 * 基础元素
 */
public class BaseElement
{
}
