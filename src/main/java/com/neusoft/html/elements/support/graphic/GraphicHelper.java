/*
 * Builds an ImageObject from width and height strings, scaling it down to fit within maxWidth by
 * maxHeight while keeping its aspect ratio, then computing a horizontal offset from the position
 * type; the vertical offset is always 0.
 */
package com.neusoft.html.elements.support.graphic;

import com.neusoft.html.elements.support.attributes.PositionType;

/**
 * 创建图形信息
 */
public class GraphicHelper {
	/**
	 * 创建下划线
	 */
	public static void createUndlerLineObjs() {

	}

	/**
	 * 创建分割线
	 */
	public static void createBoardLineObjs() {

	}

	/**
	 * 创建图像
	 * 
	 */
	public static ImageObject createImageObject(String path, String width,
			String height, float maxWidth, float maxHeight, PositionType position) {
		ImageObject imageObject = null;
		int w = 0;
		int h = 0;
		// If either string fails to parse, both sizes fall back to 0, so the image is 0 by 0.
		try {
			h = Integer.parseInt(height);
			w = Integer.parseInt(width);
		} catch (Exception e) {
			w = 0;
			h = 0;
		}

		// Width is fitted first, then height. Example: 800x600 with max 400x200 becomes 400x300,
		// then 266x200.
		if (w > maxWidth) {
			h = (int) (h * maxWidth / w);
			w = (int) maxWidth;
		}

		if (h > maxHeight) {
			w = (int) (w * maxHeight / h);
			h = (int) maxHeight;
		}

		int offset_x = 0;
		// Continuing the example with BLOCK_CENTER: (int)(400 - 266) / 2 gives 67. BLOCK_LEFT
		// keeps 0.
		switch (position) {
		case BLOCK_CENTER:
			offset_x = (int) (maxWidth - w) / 2;
			break;
		case BLOCK_LEFT:
			break;
		case BLOCK_RIGHT:
			offset_x = (int) maxWidth - w;
			break;
		default:
			offset_x = (int) (maxWidth - w) / 2;
			break;
		}
		imageObject = new ImageObject(path, w, h, offset_x, 0);
		return imageObject;
	}
}
