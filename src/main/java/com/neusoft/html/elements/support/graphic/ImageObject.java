/*
 * Holds an image file path, a target box size and offsets. The bitmap is decoded lazily on the
 * first paint when the file exists. If decoding yields nothing, a default image is drawn instead.
 * clear recycles the bitmap and drops the path and file references.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.neusoft.paint.TextPaintCompat;
import com.neusoft.html.HtmlViewer;

import java.io.File;

/**
 * 图像信息
 */
public class ImageObject implements GraphicsObject {

	/**
	 * 文件路径
	 */
	public String path;

	/**
	 * 图像宽度
	 */
	public int width;

	/**
	 * 图像高度
	 */
	public int height;

	/**
	 * 图像X坐标偏移量
	 */
	public int xOffset;

	/**
	 * 图像Y坐标偏移量
	 */
	public int yOffset;

	/**
	 * 图像位图
	 */
	public Bitmap bmp;

	/**
	 * 替换字体，只是区别文字
	 */
	public char font = '\u56fe';

	/**
	 * 是否等待位图加载
	 */
	public boolean isWaitBmp = true;

	/**
	 * 图像文件
	 */
	public File file;

	/**
	 * 构造函数
	 * 
	 * @param path
	 *            图像路径 <br>
	 * @param width
	 *            图像宽度<br>
	 * @param height
	 *            图像高度<br>
	 */
	public ImageObject(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}

	/**
	 * 构造函数
	 * 
	 * @param path
	 *            图像路径 <br>
	 * @param width
	 *            图像宽度<br>
	 * @param height
	 *            图像高度<br>
	 * @param xOffset
	 *            图像X坐标偏移量<br>
	 * @param yOffset
	 *            图像Y坐标偏移量<br>
	 */
	public ImageObject(String path, int width, int height, int xOffset,
			int yOffset) {
		this(path, width, height);
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		// paint checks this file's existence before decoding from path.
		file = new File(path);
	}

	@Override
	public void clear() {
		if (bmp != null) {
			if (bmp.isRecycled() == false) {
				bmp.recycle();
				bmp = null;
				path = null;
			}
		}
		bmp = null;
		path = null;
		file = null;
	}

	public char fakeFont() {
		return font;
	}

	@Override
	public void paint(float x, float y, Canvas canvas, TextPaintCompat paint) {
		BitmapFactory.Options option = null;
		// Decoding happens only while isWaitBmp is true and the file exists. Clearing the flag
		// afterwards stops later paints from decoding again.
		if (isWaitBmp && file.exists()) {
			if (bmp != null) {
				if (bmp.isRecycled() == false) {
					bmp.recycle();
					bmp = null;
				}
			}
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			option.outWidth = width;
			option.outHeight = height;
			bmp = BitmapFactory.decodeFile(path, option);
			isWaitBmp = false;
		}

		// 图像文件不存在或加载失败时使用默认图像
		if (bmp == null) {
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			option.outWidth = width;
			option.outHeight = height;
			bmp = BitmapFactory.decodeFile(HtmlViewer.DefaultImagePath, option);
		}

		if (bmp != null) {
			if (bmp.isRecycled() == false) {
				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();

				Rect srcRect = new Rect();
				srcRect.set(0, 0, bmpWidth, bmpHeight);
				Rect dstRect = new Rect();
				int left = (int) (xOffset + x);
				int top = (int) (yOffset + y);
				// isWaitBmp is still true here only when the file was missing. The bitmap is then
				// shrunk to fit the box, keeping its aspect ratio, and centred. Example: a 200x100
				// bitmap in a 100x100 box becomes 100x50, moved down by 25.
				if (isWaitBmp) {
					if (bmpWidth > width) {
						bmpHeight = bmpHeight * width / bmpWidth;
						bmpWidth = width;
					}
					if (bmpHeight > height) {
						bmpWidth = bmpWidth * height / bmpHeight;
						bmpHeight = height;
					}
					left = left + (width - bmpWidth) / 2;
					top = top + (height - bmpHeight) / 2;
					dstRect.set(left, top, bmpWidth + left, bmpHeight + top);
				} else {
					// A loaded file image is stretched to exactly width by height.
					dstRect.set(left, top, width + left, height + top);
				}
				// srcRect spans the whole bitmap, so all of it is mapped into dstRect.
				canvas.drawBitmap(bmp, srcRect, dstRect, null);
			}
		}
	}
}
