/*
 * Lays out one page from a list of text and image blocks, either downward from the first block or
 * upward from the last, using the line breaking inherited from TextComposer. composePage clears
 * the per-page results, runs one direction, then shifts every character entry and image by the
 * page's left and top offsets. Each direction collects ComposeLine objects, turns them into
 * CharEntry objects numbered by their offset in the page's concatenated line text, and records the
 * source text of the blocks, or block parts, it placed. Results are read through the getters and
 * stay as the last non-empty composePage left them.
 */
package com.obletec.bplusc.reader.compose;

import android.content.Context;

import com.obletec.bplusc.reader.compose.element.BlockType;
import com.obletec.bplusc.reader.compose.element.ContentParser;
import com.obletec.bplusc.reader.compose.element.ImageElement;
import com.obletec.bplusc.reader.compose.element.TextElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文本撰写、文字绘制器
 *
 */
public class PageComposer extends TextComposer {
	
	/**
	 * Mode values accepted by composePage; any other value composes forward.
	 */
	private static final int COMPOSE_MODE_FORWARD = 1;
	private static final int COMPOSE_MODE_BACKWARD = 2;

	/**
	 * CharEntry objects of the last composed page, in screen coordinates once offsetBlocks has
	 * run.
	 */
	private List charBlocks;
	/**
	 * ImageElement objects of the last page, kept in top-to-bottom order in both directions.
	 */
	private List images;
	
	/**
	 * Left and top offsets of the content area, added to every position after composition.
	 */
	float offsetX = 0.0f; 	// 文本偏移量
	float offsetY = 0.0f;
	
	private float marginRight = 0.0f;
	private float marginBottom = 0.0f;
	
	/**
	 * Concatenated text of the placed lines; CharEntry indexes point into this string.
	 */
	private String composedText; 
	/**
	 * Source text of the blocks placed on the page: a prefix of the block list when composing
	 * forward, a suffix when composing backward.
	 */
	private String remainingText; 
	

	public PageComposer(Context context) {
		super(context);
		reset();
	}
	
	// -------------------------
	/**
	 *	合成文字之后，重新计算文字的偏移量
	 * @param charList
	 * @param imageList
	 */
	private void offsetBlocks(List charList, List imageList) {
		// Layout works relative to the content area's top-left corner; this runs once per
		// composePage, so each position is shifted exactly once.
		if (charList != null && charList.size() > 0) {
			Iterator iter = charList.iterator();
			while (iter.hasNext()) {
				CharEntry charBlock = (CharEntry) iter.next();
				charBlock.x += offsetX;
				charBlock.y += offsetY;
			}
		}
		
		if (imageList != null && imageList.size() > 0) {
			Iterator iter = imageList.iterator();
			while (iter.hasNext()) {
				ImageElement imageBlock = (ImageElement) iter.next();
				// An image keeps its position in the ratio fields, so the offset goes through
				// setRatio.
				imageBlock.setRatio(imageBlock.getRatioX() + offsetX, imageBlock.getRatioY() + offsetY);
			}
		}
	}

	/**
	 * 组成1页的内容， 从头部进行
	 * 
	 * @param blockList
	 * @return
	 */
	private boolean composeForward(List blockList) {

		// Places blocks from the first one, each below the previous, starting at y = 0, and stops
		// at the first block that no longer fits fully; consumed text builds up in temp and placed
		// lines in lineList.
		int size = blockList.size();
		Logger.info("PageComposeText", "PageComposeText composeForward blockCount=" + size);

		float x = 0;
		float y = 0;
		StringBuilder temp = new StringBuilder();
		StringBuilder text = new StringBuilder();

		List lineList = new ArrayList();

		for (int i = 0; i < size; i++) {
			TextElement textBlock = (TextElement) blockList.get(i);
			String textChars = textBlock.getText();
			int blockType = textBlock.getType();
			boolean isFromParagraphHead = textBlock.isFromParaHead();
			boolean isToParagraphEnd = textBlock.isToParaEnd();

			// process text block
			if (blockType == BlockType.TEXT) {
				// Set when the previous text block's height-limited layout stopped early;
				// layoutText clears it on each call.
				if (overflowed == true) {
					break;
				}
				// With limitHeight true, layoutText stops before the first line whose top would
				// pass height and sets overflowed.
				ArrayList charLineList = layoutWithDefaults(textChars, 0, width, y,
						height, true, isFromParagraphHead, isToParagraphEnd);

				if ((charLineList == null) || (charLineList.size() == 0)) {
					break;
				}

				lineList.addAll(charLineList);

				ComposeLine line = (ComposeLine) charLineList
						.get(charLineList.size() - 1);
				// start + length of the last line is where placement stopped in this block, so
				// only the part that fit is recorded; a 500-character block whose last line starts
				// at 460 with length 30 records its first 490 characters.
				temp.append(textChars.substring(0, line.start + line.length));

				if (overflowed == true) {
					break;
				}

				// A line's top already holds its y plus lineHeight, so the next block starts one
				// extraSpacing below it.
				y = line.top + extraSpacing;
			} else if (blockType == BlockType.IMAGE) { // process image block
				ImageElement image = ContentParser.parseImage(textBlock.getTag());
				if (image == null) {
					// An unparsable image tag is recorded as consumed text without placing
					// anything.
					temp.append(textChars);
				} else {
					int imageWidth = image.getWidth();
					int imageHeight = image.getHeight();

					// 图片宽度大于文本宽度
					if (imageWidth > width) {
						// Fit to width first, then height, keeping the aspect ratio: with width
						// 600 and height 300, a 1200x800 image becomes 600x400, then 450x300.
						imageHeight = (int) (imageHeight * width / imageWidth);
						imageWidth = (int) width;
					}

					// 图片高度大于文本高度
					if (imageHeight > height) {
						imageWidth = (int) (imageWidth * height / imageHeight);
						imageHeight = (int) height;
					}

					image.setSize(imageWidth, imageHeight);

					// Styles 1, 4 and 5 align left, 2 and 6 right, 3 centred; any other style
					// keeps x from the previous image, or 0.
					switch (image.getStyle()) {
					case 1:// 靠左
						x = 0;
						break;
					case 2: // 靠右
						x = width - image.getWidth();
						break;
					case 3: // 居中
						x = (width - image.getWidth()) / 2;
						break;
					case 4: // 靠左
						x = 0;
						break;
					case 5: // 靠左
						x = 0;
						break;
					case 6: // 靠右
						x = width - image.getWidth();
						break;
					default:
						break;
					}
					image.setRatio(x, y);

					// 该图是一张独立的图片, 图片不够写
					float imageBottom = y + image.getHeight();
					// An image that would cross the bottom stops the page without adding the image
					// or its text.
					if (imageBottom > height) {
						break;
					}

					Logger.info("PageComposeText", "image = " + image.getSrc() + ", x = " + image.getRatioX() + ", y = " + image.getRatioY());
					
					images.add(image);
					temp.append(textChars);

					// When no room remains for the gap below the image, the page ends after it.
					if (imageBottom >= height - extraSpacing) {
						break;
					}

					y = imageBottom + extraSpacing;
				}
			}
			if (y >= height) {
				break;
			}

		}

		// Only the page's final line is marked endOfBlock, which caps its stretching in
		// computeCharPositions; charCount gives each line's offset in composedText.
		int size2 = lineList.size();
		int charCount = 0;
		if (size2 > 0) {
			final ComposeLine lastLine = (ComposeLine) lineList.get(size2 - 1);
			lastLine.endOfBlock = true;
			for (Iterator i = lineList.iterator(); i.hasNext();) {
				ComposeLine line = (ComposeLine) i.next();
				text.append(line.text);
				ArrayList charBlockList = buildCharEntries(line, charCount);
				charBlocks.addAll(charBlockList); 
				charCount += line.length;
			}
		}

		composedText = text.toString();
		remainingText = temp.toString();

		return true;
	}
	
	/**
	 * 组成1页的内容， 从尾部向前进行
	 * 
	 * @param blockList
	 * @return
	 */
	private boolean composeBackward(List blockList) {
		// Places blocks from the last one upward, starting at y = height, so the page ends exactly
		// where the block list ends.
		Logger.info("PageComposeText", "composeBackward()");
		
		List lineList = new ArrayList();
		StringBuilder text = new StringBuilder();
		StringBuilder temp = new StringBuilder();
		int size = blockList.size();
		int charCount = 0;

		float y = height;
		float x = 0;
		
		for (int i = size - 1; i >= 0; i--) {
			TextElement textBlock = (TextElement) blockList.get(i);
			String textChars = textBlock.getText();
			int blockType = textBlock.getType();
			boolean isFromParaHead = textBlock.isFromParaHead();
			boolean isToParaEnd = textBlock.isToParaEnd();
			
			if (blockType == BlockType.TEXT) { // Text
				float bottomYPos = y;

				// Not even one line fits above y.
				if (y < lineHeight) {
					break;
				}
				
				// Without a height limit, layoutDefault lays out the whole block and moves its
				// lines so the last line's top lands on y.
				ArrayList charLineList = layoutDefault(textChars, 0, width, bottomYPos,
						isFromParaHead, isToParaEnd);

				if (charLineList == null || charLineList.size() == 0) {
					break;
				}

				ComposeLine line = (ComposeLine) charLineList.get(0);
				y = line.top - lineHeight;
				// The block reaches the page top: lines whose top is below lineHeight would start
				// above 0 and are dropped, and charIndex sums their lengths so only the remaining
				// tail of the text is recorded.
				if (y <= extraSpacing) {
					// 去掉超出页面顶部的行
					int charIndex = 0;
					while (line.top < lineHeight) {
						charIndex += line.length;
						charLineList.remove(0);
						if (charLineList.size() == 0) {
							break;
						}
						
						line = (ComposeLine) charLineList.get(0);
					}
					
					temp.insert(0, textChars.substring(charIndex));
					lineList.addAll(0, charLineList);
					break;
				}
				
				temp.insert(0, textChars);
				
				y = y - extraSpacing;
				lineList.addAll(0, charLineList);
				
			} else { // Image
				// y at or above the page top leaves no room for an image.
				if (y <= 0) {
					break;
				}
				ImageElement image = ContentParser.parseImage(textBlock.getTag());
				if (image == null) {
					temp.insert(0, textChars);
					continue;
				}
				
				int imageWidth = image.getWidth();
				int imageHeight = image.getHeight();

				// 图片宽度大于文本宽度
				if (imageWidth > width) {
					imageHeight = (int) (imageHeight * width / imageWidth);
					imageWidth = (int) width;
				}

				// 图片高度大于文本高度
				if (imageHeight > height) {
					imageWidth = (int) (imageWidth * height / imageHeight);
					imageHeight = (int) height;
				}

				image.setSize(imageWidth, imageHeight);

				switch (image.getStyle()) {
				case 1:// 靠左
					x = 0;
					break;
				case 2: // 靠右
					x = width - image.getWidth();
					break;
				case 3: // 居中
					x = (width - image.getWidth()) / 2;
					break;
				case 4: // 靠左
					x = 0;
					break;
				case 5: // 靠左
					x = 0;
					break;
				case 6: // 靠右
					x = width - image.getWidth();
					break;
				default:
					break;
				}
				
				// y minus the image height is the image's upper edge; a negative value means it
				// would start above the page.
				float bottomYPos = y - image.getHeight();
				image.setRatio(x, bottomYPos);
				if (bottomYPos < 0) {
					break;
				}

				y = bottomYPos - extraSpacing;
				temp.insert(0, textChars);
				
				
				Logger.info("PageComposeText", "image = " + image.getSrc() + ", x = " + image.getRatioX() + ", y = " + image.getRatioY());
				
				// Inserting at the front keeps images in top-to-bottom order.
				images.add(0, image);
			}
		}
		
		
		int size2 = lineList.size();
		int size3 = images.size();

		// Content is packed against the bottom; the highest point, the first line's upper edge or
		// the first image's y whichever is smaller, is moved to 0. With height 1000 and highest
		// point 130, every y drops by 130.
		float ypos = height;
		if (size2 > 0) {
			final ComposeLine firstLine = (ComposeLine) lineList.get(0);
			ypos = firstLine.top - lineHeight;
			final ComposeLine lastLine = (ComposeLine) lineList.get(size2 - 1);
			lastLine.endOfBlock = true;
		}
		if (size3 > 0) {
			final ImageElement firstImage = (ImageElement) images.get(0);
			ypos = ypos > firstImage.getRatioY() ? firstImage.getRatioY() : ypos;
		}		
		
		for (Iterator i = lineList.iterator(); i.hasNext();) {
			ComposeLine line = (ComposeLine) i.next();
			// The shift must happen before buildCharEntries reads line.top.
			line.top -= ypos;
			text.append(line.text);
			ArrayList charBlockList = buildCharEntries(line, charCount);
			charBlocks.addAll(charBlockList);
			charCount += line.length;
		}
		
		for (Iterator i = images.iterator(); i.hasNext();) {
			ImageElement image = (ImageElement) i.next();
			image.setRatio(image.getRatioX(), image.getRatioY() - ypos);
		}
		
		composedText = text.toString();
		remainingText = temp.toString();

		return true;
	}
	
	/**
	 * Content area is the screen minus offsets and margins: 1080 wide with offsetX 40 and
	 * marginRight 40 gives width 1000.
	 */
	public void setPageSize(int screenWidth, int screenHeight, float offsetX, float offsetY, float marginRight, float marginBottom) {
		this.marginRight = marginRight;
		this.offsetX = offsetX;
		
		this.marginBottom = marginBottom;
		this.offsetY = offsetY;
		
		width = screenWidth - offsetX - marginRight;
		height = screenHeight - offsetY - marginBottom;
		
		setSize(width, height);
	}
	
	private void reset() {
	}
	
	/*
	 * 排版一页内容, mode 为 1 时向前排版, 为 2 时向后排版
	 */
	public boolean composePage(List blockList, int mode) {
		boolean isComposeSuccess = false;
		
		// An empty list returns false before the results are cleared, so the getters still return
		// the previous page.
		if (blockList == null || blockList.size() <= 0) {
			return isComposeSuccess;
		}
		
		long startTime = System.currentTimeMillis();
		Logger.info("PageComposeText", "composeBlockList blockList.size() = " + blockList.size());

		// 初始化所有参数
		remainingText = null;
		remainingText = null;
		charBlocks = null;
		images = null;
		overflowed = false;

		// New lists each call, so lists handed out by earlier getter calls are not modified.
		charBlocks = new ArrayList();
		images = new ArrayList();
		
		switch (mode) {
		case COMPOSE_MODE_FORWARD: 
			isComposeSuccess = composeForward(blockList);
			break;
		case COMPOSE_MODE_BACKWARD:
			isComposeSuccess = composeBackward(blockList);
			break;
		default: 
			isComposeSuccess = composeForward(blockList);
			break;
		}
		
		// Positions become screen coordinates only here, after either direction has finished.
		offsetBlocks(charBlocks, images);
		
		Logger.info("PageComposeText", "composeBlockList time = " + (System.currentTimeMillis() - startTime));
		
		return isComposeSuccess;
	}

	/**
	 * @return List of CharEntries, including Unicode characters and their positions.
	 */
	public List getCharBlocks() {
		// Null until the first composePage with a non-empty list.
		return charBlocks;
	}
	
	public List getImages() {
		return images;
	}

	public String getComposedText() {
		return composedText;
	}
	
	public String getRemainingText() {
		return remainingText;
	}
	// -------------------------
	
	

}
