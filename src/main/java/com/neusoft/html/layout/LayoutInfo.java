/*
 * Declares the per-node layout record that the layout code reads and writes. It holds the box
 * geometry (position, width, height, ascent, descent), the width and height available for layout,
 * and the stage the node's layout has reached. It also holds alignment, text, a replacement
 * character, content length and attached graphics objects, plus links to the owning node, the page
 * and the enclosing container record.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.List;

public interface LayoutInfo {
	void addGraphicsObject(GraphicsObject obj);
	void clear();
	float getAscent();
	int getContentLength();
	float getDescent();
	char getFakeCharactor();
	List getGraphicObjects();
	float getHeight();
	float getLayoutHeight();
	LayoutInfo getLayoutInfoContainer();
	LayoutStage getLayoutStage();
	float getLayoutWidth();
	LayoutableNode getOwner();
	MebPageEntry getPageEntry();
	float getPosX();
	float getPosY();
	PositionType getPositionType();
	String getText();
	float getWidth();
	void moveRelative(float x, float y);
	void moveTo(float x, float y);
	void setAscent(float ascent);
	void setContentLength(int length);
	void setDescent(float descent);
	void setFakeCharactor(char fake);
	void setHeight(float height);
	void setIsContainer(boolean container);
	void setLayoutHeight(float height);
	void setLayoutInfoContainer(LayoutInfo container);
	/**
	 * Returns the stage it was given, so a caller can store and test a stage in one expression;
	 * setText follows the same pattern.
	 */
	LayoutStage setLayoutStage(LayoutStage stage);
	void setLayoutWidth(float width);
	void setOwner(LayoutableNode node);
	void setPageEntry(MebPageEntry entry);
	void setPosX(float posX);
	void setPosY(float posY);
	void setPositionType(PositionType position);
	String setText(String text);
	void setWidth(float width);

}
