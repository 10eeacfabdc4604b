/*
 * Names the three buffers a PageBufferPool keeps: current, next, previous.
 */
package com.neusoft.reader.ui.pageflip;

public enum PageType {
	CUR_PAGE, NEXT_PAGE, PRE_PAGE
}
