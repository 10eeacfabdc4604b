package com.neusoft.html.layout;

/** How far a node has been laid out. */
public enum LayoutStage {
	NONE, STAGE1, STAGE2
}
