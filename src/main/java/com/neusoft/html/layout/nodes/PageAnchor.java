package com.neusoft.html.layout.nodes;

/**
 * 页面锚点
 * 
 */
public interface PageAnchor {

}
