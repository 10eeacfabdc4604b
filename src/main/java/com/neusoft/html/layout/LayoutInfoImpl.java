/*
 * Implements LayoutInfo as a plain mutable record: each accessor reads or writes one field, and
 * moveTo and moveRelative change X and Y together. The no-argument and owner constructors start
 * with NORMAL position, stage NONE and an empty graphics list. The character constructor instead
 * takes a glyph's metrics and font, stores the font as the first graphics object and sets the
 * content length to 1. clear() releases references and asks each graphics object to clear itself.
 */
package com.neusoft.html.layout;

import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.graphic.FontObject;
import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutInfoImpl implements LayoutInfo {
	private LayoutInfo mLayoutInfoContainer;
	private LayoutStage mLayoutStage;
	private LayoutableNode mOwner;
	private MebPageEntry mPageEntry;
	private List mGraphicObjects;
	private PositionType mPositionType;
	private String mText;
	private char mFakeCharacter;

	private float mAscent;
	private float mDescent;
	private float mHeight;
	private float mWidth;
	private float mPosX;
	private float mPosY;
	private float mLayoutHeight;
	private float mLayoutWidth;
	private int mContentLength = 0;
	/**
	 * Starts as true and changes only through setIsContainer; isContainer is available on this
	 * class but is not part of the LayoutInfo interface.
	 */
	private boolean mIsContainer = true;

	public LayoutInfoImpl() {
		mPositionType = PositionType.NORMAL;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
	}

	public LayoutInfoImpl(LayoutableNode owner) {
		mPositionType = PositionType.NORMAL;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mOwner = owner;
	}

	/**
	 * Builds the record for one laid-out character: fake is the stored character and posX, width,
	 * height, fAscent and fDescent are its metrics, while posY stays 0 until setPosY or moveTo
	 * places it vertically.
	 */
	public LayoutInfoImpl(LayoutableNode owner, char fake, float posX,
			float width, float height, float fAscent, float fDescent,
			FontObject font) {
		mOwner = owner;
		mLayoutStage = LayoutStage.NONE;
		mGraphicObjects = new ArrayList();
		mFakeCharacter = fake;
		mAscent = fAscent;
		mDescent = fDescent;
		mHeight = height;
		mWidth = width;
		mPosX = posX;
		// The font becomes the only graphics object in the new list, and the content length of 1
		// counts the single character this record covers.
		addGraphicsObject(font);
		mContentLength = 1;
	}

	public void addGraphicsObject(GraphicsObject obj) {
		mGraphicObjects.add(obj);
	}

	/**
	 * Each graphics object is cleared before the list is emptied, and the list is then dropped, so
	 * getGraphicObjects returns null afterwards; the page entry, container, stage and all numeric
	 * fields keep their values.
	 */
	public void clear() {
		mText = null;
		mPositionType = null;
		mOwner = null;
		if(mGraphicObjects != null) {
			Iterator it = mGraphicObjects.iterator();
			while(it.hasNext()) {
				GraphicsObject obj = (GraphicsObject)it.next();
				obj.clear();
			}
			mGraphicObjects.clear();
			mGraphicObjects = null;
		}
	}

	public float getAscent() {
		return mAscent;
	}

	public int getContentLength() {
		return mContentLength;
	}

	public float getDescent() {
		return mDescent;
	}

	public char getFakeCharactor() {
		return mFakeCharacter;
	}

	public List getGraphicObjects() {
		return mGraphicObjects;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getLayoutHeight() {
		return mLayoutHeight;
	}

	public LayoutInfo getLayoutInfoContainer() {
		return mLayoutInfoContainer;
	}

	public LayoutStage getLayoutStage() {
		return mLayoutStage;
	}

	public float getLayoutWidth() {
		return mLayoutWidth;
	}

	public LayoutableNode getOwner() {
		return mOwner;
	}

	public MebPageEntry getPageEntry() {
		return mPageEntry;
	}

	public float getPosX() {
		return mPosX;
	}

	public float getPosY() {
		return mPosY;
	}

	public PositionType getPositionType() {
		return mPositionType;
	}

	public String getText() {
		return mText;
	}

	public float getWidth() {
		return mWidth;
	}

	public boolean isContainer() {
		return mIsContainer;
	}

	/**
	 * Shifts by deltas rather than setting coordinates, e.g. a record at (10, 20) given
	 * moveRelative(5, -3) ends at (15, 17).
	 */
	public void moveRelative(float dx, float dy) {
		mPosX += dx;
		mPosY += dy;
	}

	public void moveTo(float x, float y) {
		mPosX = x;
		mPosY = y;
	}

	public void setAscent(float ascent) {
		mAscent = ascent;
	}

	public void setContentLength(int length) {
		mContentLength = length;
	}

	public void setDescent(float descent) {
		mDescent = descent;
	}

	public void setFakeCharactor(char fake) {
		mFakeCharacter = fake;
	}

	public void setHeight(float height) {
		mHeight = height;
	}

	public void setIsContainer(boolean container) {
		mIsContainer = container;
	}

	public void setLayoutHeight(float height) {
		mLayoutHeight = height;
	}

	public void setLayoutInfoContainer(LayoutInfo layoutInfo) {
		mLayoutInfoContainer = layoutInfo;
	}

	public LayoutStage setLayoutStage(LayoutStage stage) {
		mLayoutStage = stage;
		return stage;
	}

	public void setLayoutWidth(float width) {
		mLayoutWidth = width;
	}

	public void setOwner(LayoutableNode node) {
		mOwner = node;
	}

	public void setPageEntry(MebPageEntry entry) {
		mPageEntry = entry;
	}

	public void setPosX(float posX) {
		mPosX = posX;
	}

	public void setPosY(float posY) {
		mPosY = posY;
	}

	public void setPositionType(PositionType positionType) {
		mPositionType = positionType;
	}

	public String setText(String text) {
		mText = text;
		return text;
	}

	public void setWidth(float width) {
		mWidth = width;
	}
}
