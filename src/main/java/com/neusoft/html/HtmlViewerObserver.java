package com.neusoft.html;

/**
 * HtmlViewer监听器
 * 
 */
public interface HtmlViewerObserver {
}
