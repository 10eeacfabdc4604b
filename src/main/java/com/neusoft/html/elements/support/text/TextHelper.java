/*
 * Breaks paragraph text into lines of per-character layout nodes and places those nodes within
 * each line. textLayout measures every character once, then repeatedly asks breakLineExact for the
 * next line. breakLineExact takes the longest run that breakLineMax can fit and shortens it so
 * that words, ASCII runs and forbidden punctuation are not split. parsingLinePosX places a
 * finished line's characters horizontally by alignment, using word lengths that the shared regex
 * finds in the line's text. The page entry holds the skip counters that decide where layout starts
 * or stops in the first paragraph.
 */
package com.neusoft.html.elements.support.text;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.graphic.FontObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.CustomizeNode;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.paint.TextPaintCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本工具类
 */
public class TextHelper {

	/**
	 * Opening brackets and quotes that must not end a line; breakLineExact moves them down to the
	 * following line.
	 */
	public static final String PUN_NOTEND_CHAR = "[“（{【‘《〈「｛(";

	/**
	 * Closing punctuation that must not start a line; a character from the current line is carried
	 * down with it.
	 */
	public static final String PUN_NOTSTART_CHAR = "，。、；：？！）}】…～—’》”,.;:?!．)〉｝］」]";

	public static final String TAB_TO_SPACE = "\u3000\u3000";

	// 独立单词：单词\符号\数字\空格组合
	public static final String INDEPEDENT_WORD = "(([“「（{【‘《〈｛(\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x7f-\\x9f]*)"
			+ "((([…─]{2})|([\\x21-\\x7e]+)|(.))?)([，。、；：？！）}】」…～—’》”,.;:?!．)〉｝>］]*))\n?";

	/**
	 * Optional leading opening punctuation, whitespace or control characters, then two of … or ─,
	 * a run of printable ASCII, or any single character, then trailing closing punctuation and an
	 * optional newline. Every part is optional, so the pattern can match the empty string.
	 */
	public static final Pattern WORD_PATTER = Pattern.compile(INDEPEDENT_WORD);

	/**
	 * Static and shared: each findIndepedentWords call replaces it, so it only reflects the latest
	 * input.
	 */
	public static Matcher WORD_MATCHER = null;

	/**
	 * 
	 * 分割文字
	 * 支持控制符 \n
	 * @param node
	 * @param paragraphStr
	 *            (段落数组)
	 * @param widths
	 *            (测量的宽度数组)
	 * @param start
	 *            (分割的起始位置)
	 * @param lengthLimit
	 *            (分割的结束位置)
	 * @param ascent
	 *            (字符上升)
	 * @param descent
	 *            (字符下降)
	 * @param height
	 *            (字符高度)
	 * @param paintCompat
	 * @param start_pos_x
	 *            (行内起始位置)
	 * @param end_pos_x
	 *            (行内结束位置)
	 * @param char_max_width
	 *            (回退断行的最大宽度)
	 * @param offset
	 *            (字符偏移)
	 * @return
	 */
	public static List breakLineExact(final LayoutableNode node, char[] paragraphStr, float[] widths, int start,
			int lengthLimit, float ascent, float descent, float height, TextPaintCompat paintCompat, final float start_pos_x,
			final float end_pos_x, final float char_max_width, int offset) {

		// Returns null for a missing array or an empty range, while breakLineMax returns an empty
		// list when nothing fits.
		if (paragraphStr == null || lengthLimit <= start) {
			return null;
		}

		// Greedy pass: every character that fits between start_pos_x and end_pos_x; the steps
		// below only ever shorten this prefix.
		List chars = breakLineMax(node, paragraphStr, widths, start, lengthLimit, ascent, descent, height, paintCompat, start_pos_x, end_pos_x,
				offset);

		if (chars == null || chars.size() <= 0) {
			return chars;
		}

		// current is the kept count and index the first position pushed to the next line; each
		// back-off moves both together, and sum_width accumulates across all steps.
		int current = chars.size();
		int index = start + current;

		float sum_width = 0;

		// If the next line would start with a Latin letter, walk back so the whole word moves
		// down. Example: chars holds positions 0-9, position 10 is 'd' and 7-9 are "wor": count is
		// 3, index 7, current 7. If those three widths exceeded char_max_width, all 10 would be
		// kept and the word split.
		if (index < lengthLimit && index > start && isEnglishChar(paragraphStr[index])) {

			int count = 0;
			while (index > start && isEnglishChar(paragraphStr[index - 1])) {
				count++;
				index--;
				sum_width += ((CustomizeNode) chars.get(index - start)).getLayoutInfo().getWidth();
			}

			if (count > 0 && sum_width > char_max_width) {
				return chars.subList(0, current);
			} else if (current > count) {
				current = current - count;
			}
		}

		// Same back-off for a printable ASCII run (digits, symbols, letters); it stops one short
		// of start, so the first character stays.
		if (index < lengthLimit && index > start && isAsciiChar(paragraphStr[index])) {

			int count = 0;
			while (index - 1 > start && isAsciiChar(paragraphStr[index - 1])) {
				count++;
				index--;
				sum_width += ((CustomizeNode) chars.get(index - start)).getLayoutInfo().getWidth();
			}

			if (count > 0 && sum_width > char_max_width) {
				return chars.subList(0, current);
			} else if (current > count) {
				current = current - count;
			}
		}

		// 检测non start符号
		int count = 0;
		// A closing mark at index may not open a line, so step back and send the character before
		// it down too. Example: position 10 is '，' and 9 is 'x': count 1, current 9, and the next
		// line begins "x，".
		while (index < lengthLimit && index > start && isPunStartedForbidden(paragraphStr[index])) {
			count++;
			index--;
			sum_width += ((CustomizeNode) chars.get(index - start)).getLayoutInfo().getWidth();
		}

		if (count > 0 && sum_width > char_max_width) {
			return chars.subList(0, current);
		} else if (current > count) {
			current = current - count;
		}

		// Stepping back may have landed inside a Latin word; its remaining letters move down as
		// well.
		if (index < lengthLimit && index > start && isEnglishChar(paragraphStr[index])) {

			count = 0;
			while (index - 1 > start && isEnglishChar(paragraphStr[index - 1])) {
				count++;
				index--;
				sum_width += ((CustomizeNode) chars.get(index - start)).getLayoutInfo().getWidth();
			}

			if (count > 0 && sum_width > char_max_width) {
				return chars.subList(0, current);
			} else if (current > count) {
				current = current - count;
			}
		}

		// 检测non end符号
		count = 0;
		// An opening mark at the end of the kept part moves to the next line, staying with what it
		// opens.
		while (index < lengthLimit && index > start && isPunEndedForbidden(paragraphStr[index - 1])) {
			index--;
			sum_width += ((CustomizeNode) chars.get(index - start)).getLayoutInfo().getWidth();
			count++;
		}

		// This branch does not return, but current is unchanged, so the result is the same prefix.
		if (count > 0 && sum_width > char_max_width) {
			chars = chars.subList(0, current);
		} else if (current > count) {
			current = current - count;
		}

		// subList is a view backed by the breakLineMax list, not a copy.
		return current < chars.size() ? chars.subList(0, current) : chars;
	}

	/**
	 * indexOf on the constant string, so its trailing ']' also counts as a forbidden line start.
	 */
	public static boolean isPunStartedForbidden(char ch) {
		return PUN_NOTSTART_CHAR.indexOf(ch) != -1;
	}

	/**
	 * The leading '[' of the constant also counts as a forbidden line end.
	 */
	public static boolean isPunEndedForbidden(char ch) {
		return PUN_NOTEND_CHAR.indexOf(ch) != -1;
	}

	/**
	 * 从起始位置排版字符，直到超出行的结束位置
	 * 
	 * @param node
	 * @param paragraphStr
	 *            (段落数组)
	 * @param widths
	 *            (测量的宽度数组)
	 * @param start
	 *            (分割的起始位置)
	 * @param lengthLimit
	 *            (分割的结束位置)
	 * @param ascent
	 *            (字符上升)
	 * @param descent
	 *            (字符下降)
	 * @param height
	 *            (字符高度)
	 * @param paintCompat
	 * @param start_pos_x
	 *            (行内起始位置)
	 * @param end_pos_x
	 *            (行内结束位置)
	 * @param offset
	 *            (字符偏移)
	 * @return
	 */
	public static List breakLineMax(final LayoutableNode node, final char[] paragraphStr, float[] widths, int start, int lengthLimit,
			float ascent, float descent, float height, TextPaintCompat paintCompat, final float start_pos_x, final float end_pos_x,
			final int offset) {
		// Each character becomes its own Character node; the list is empty when even the first
		// character does not fit.
		List chars = new ArrayList();
		float pos_x = start_pos_x;
		float char_width;

		// Fallback for widths that are NaN (the only value not equal to itself) or negative.
		float default_width = paintCompat.getTextSize();
		int counter = start;
		boolean isLineHead = true;

		while (counter < lengthLimit) {
			char ch = paragraphStr[counter];
			com.neusoft.html.layout.nodes.Character currentChar = new com.neusoft.html.layout.nodes.Character(node, null);
			currentChar.setText(String.valueOf(ch));
			// 检测每个字的宽度
			if (isLineHead && isLineHeadUndrawChar(ch)) {
				char_width = 0;
			} else {
				isLineHead = false;

				if (isControlCharactor(ch)) {
					char_width = 0;
				} else {
					char_width = widths[counter];

					if (char_width != char_width || char_width < 0) {
						char_width = default_width;
					}
				}

			}

			// Stop at the first overflowing character; its node is discarded, and the caller
			// restarts the next line from counter.
			if (pos_x + char_width > end_pos_x) {
				break;
			}

			// 衍生一个真正的字符
			if (char_width <= 0) {
				ch = ' ';
			}

			LayoutInfo li = new LayoutInfoImpl(currentChar, ch, pos_x, char_width, height, ascent, descent, new FontObject(ch, ascent,
					descent, height, paintCompat));
			li.setIsContainer(false);
			currentChar.setLayoutInfo(li);

			// Position in the whole text: the caller's offset plus this character's index in
			// paragraphStr.
			currentChar.setOffset(offset + counter);

			chars.add(currentChar);
			counter++;
			pos_x += char_width;
		}

		return chars;
	}

	/**
	 * 获取独立的单词
	 * 
	 * @param originalString
	 * @return
	 */
	public static ArrayList findIndepedentWords(final String originalString) {

		ArrayList list = new ArrayList();

		WORD_MATCHER = WORD_PATTER.matcher(originalString);
		// Because the pattern matches the empty string, find also reports an empty match once the
		// input is consumed; the removal below drops that final entry.
		while (WORD_MATCHER.find()) {
			list.add(WORD_MATCHER.group());
		}

		// 最后一个不需要
		list.remove(list.size() - 1);

		return list;
	}

	/**
	 * 获取独立单词长度
	 * 
	 * @param originalString
	 * @return
	 */
	public static ArrayList findIndepedentWords2(final String originalString) {
		ArrayList list = new ArrayList();

		WORD_MATCHER = WORD_PATTER.matcher(originalString);
		// Same matches recorded as lengths; parsingLinePosX adds them up to find where each word
		// starts among a line's children.
		while (WORD_MATCHER.find()) {
			list.add(Integer.valueOf(WORD_MATCHER.end() - WORD_MATCHER.start()));
		}

		// 最后一个不需要
		list.remove(list.size() - 1);

		return list;
	}

	/**
	 * Splits the first compression nodes into segments and returns their lengths. There is no
	 * break before a zero-width node or across forbidden punctuation, a break on each side of a
	 * character at or above 256, and none between Latin-1 characters. Example "ab中c", compression
	 * 4: [2, 1, 1]. Otherwise expects compression of at least 2 and at least that many nodes.
	 */
	public static ArrayList findIndepedentWords3(final List nodes, final int compression) {
		ArrayList list = new ArrayList();

		if (compression == 1) {
			list.add(Integer.valueOf(1));
			return list;
		}
		int left = 0;
		int right = 1;

		while (true) {
			LayoutInfo rightInfo = ((CustomizeNode) nodes.get(right)).getLayoutInfo();
			char c1 = ((CustomizeNode) nodes.get(right - 1)).getLayoutInfo().getFakeCharactor();
			char c2 = rightInfo.getFakeCharactor();
			// 无宽度字符或禁则标点处不断开
			if (rightInfo.getWidth() <= 0 || isPunEndedForbidden(c1) || isPunStartedForbidden(c2)) {
				right++;
				if (right != compression) {
					continue;
				} else {
					list.add(Integer.valueOf(right - left));
					break;
				}
			}

			// 任一字符超出 0-255 范围时断开
			if (c1 < 0 || c1 >= 256 || c2 < 0 || c2 >= 256) {
				// Close the segment ending before right; after the increment, left points at the
				// old right, where the next segment starts.
				list.add(Integer.valueOf(right - left));
				right++;
				left = right - 1;
				if (right != compression) {
					continue;
				} else {
					list.add(Integer.valueOf(right - left));
					break;
				}
			} else {
				right++;
				if (right != compression) {
					continue;
				} else {
					list.add(Integer.valueOf(right - left));
					break;

				}
			}
		}

		return list;
	}

	/**
	 * ASCII A-Z and a-z only; accented and full-width letters are excluded.
	 */
	public static boolean isEnglishChar(char c) {
		return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
	}

	/**
	 * Printable ASCII without the space, 33-126.
	 */
	public static boolean isAsciiChar(char c) {
		return c >= 33 && c <= 126;
	}

	/***
	 * 可显示但不可画:<br>
	 * \x00-\x20 \x7f-\xa0 <br>
	 * \ue618 \ue011 \ue10b \u3000 \ue004
	 * 
	 * @param ch
	 * @return
	 */
	public static boolean isLineHeadUndrawChar(char ch) {
		return (ch >= 0 && ch <= 32) || (ch >= 0x7f && ch <= 0xa0) || (ch == 0xe618 || ch == 0xe011 || ch == 0xe10b || ch == 0x3000 || ch == 0xe004);
	}

	/**
	 * C0 and C1 control ranges, DEL included, space excluded.
	 */
	public static boolean isControlCharactor(char ch) {
		return (ch >= 0 && ch <= 31) || (ch >= 127 && ch <= 159);
	}

	/**
	 * 解析行位置x
	 * 
	 * @param lineEntry
	 * @param li
	 * @param pageContent
	 * @param translateX
	 * @param translateY
	 */
	public static void parsingLinePosX(final LineEntry lineEntry, final LayoutInfo li, final String pageContent, float translateX,
			float translateY) {
		if (lineEntry == null || li == null) {
			return;
		}

		List children = lineEntry.getChildrenToDraw();

		// 开始的位置、宽度和对齐方式
		float ref_left = li.getPosX();
		float ref_width = li.getLayoutWidth();
		float ref_right = ref_left + ref_width;
		PositionType posTotal = li.getPositionType();

		final LayoutContext lc = lineEntry.getLayoutContext();
		// Cap on the justification gap: twice the base font size, or 0 when the parameter is
		// absent or not a Float, which turns justification spacing off.
		float determine = 0;
		try {
			determine = 2 * ((Float) lc.getParameter(Parameter.BASE_FONT_SIZE)).floatValue();
		} catch (Exception e) {
			determine = 0;
		}

		if (children == null || children.size() <= 0) {
			return;
		}

		// 去掉行末空格之前的字符数
		int childCount = children.size();

		// 去掉行末的空格
		lineEntry.trimEnd();
		// 最后一个字符
		LayoutInfo li_last = ((CustomizeNode) children.get(children.size() - 1)).getLayoutInfo();
		// stringTotal runs from the reference left edge to the right edge of the last child after
		// trimming.
		float pos_x_last = li_last.getPosX();

		// 字符总长
		float stringTotal = (li_last.getWidth() + pos_x_last - ref_left);
		float spaceLimited = 0F;

		// 最后一个单词是否全由无宽度字符组成
		boolean isSpaceOnly = true;

		// Word lengths come from pageContent, not from the children, so both must cover the same
		// characters in the same order for the word offsets below to line up.
		ArrayList singleWords = TextHelper.findIndepedentWords2(pageContent);

		int wordCount = singleWords.size();
		// Scan the last word from its first character; if every character has zero width, it is a
		// trailing blank and gets no gap.
		int lastWordLen = ((Integer) singleWords.get(wordCount - 1)).intValue();

		// 找到单词中的空格
		while (lastWordLen > 0) {
			if (((CustomizeNode) children.get(childCount - lastWordLen)).getLayoutInfo().getWidth() > 0) {
				isSpaceOnly = false;
				break;
			}

			--lastWordLen;

		}

		if (isSpaceOnly) {
			wordCount--;
		}

		// 先确定起始点
		switch (posTotal) {
		case LEFT:
			break;
		case RIGHT:
			ref_left = ref_right - stringTotal;
			break;
		case CENTER:
			ref_left = ref_left + (ref_width - stringTotal) / 2;
			break;
		default:
			// Justified lines (any other position type) spread the free width over the gaps
			// between words. Example: ref_width 300, stringTotal 280 and 5 words give 20 / 4 = 5
			// per gap; a negative gap, or one above determine, becomes 0.
			spaceLimited = (1F * ref_width - stringTotal) / (wordCount - 1);
			spaceLimited = (spaceLimited > determine || spaceLimited < 0) ? 0F : spaceLimited;
			break;
		}

		int lastRight = 0;

		// r1 is the running x, cnt1 counts placed children, lastRight is the child index where the
		// next word begins, and tempPos indexes singleWords.
		float r1 = ref_left;
		int cnt1 = 0;

		int tempPos = 0;

		// 偏移补正
		translateY = li.getPosY() + translateX - translateY;

		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			LayoutableNode n = (LayoutableNode) iterator.next();
			((CustomizeNode) n).setParentNode(lineEntry);

			// 每个单词的第一个字前加空格
			if (cnt1 == lastRight) {

				// No gap before the first word, nor before a trailing all-blank word.
				if (tempPos == 0 || (isSpaceOnly && tempPos >= wordCount)) {
					r1 += 0;
				} else {
					r1 += spaceLimited;
				}

				lastRight += ((Integer) singleWords.get(tempPos)).intValue();
				tempPos++;
			}

			LayoutInfo _li = ((CustomizeNode) n).getLayoutInfo();
			float _height = _li.getHeight();

			_li.setPosX(r1);
			// For characters built by breakLineMax, height is descent minus ascent, so y becomes
			// translateY plus the negative ascent: translateY acts as the baseline and y as the
			// top.
			_li.setPosY(_li.getDescent() + translateY - _height);
			r1 += _li.getWidth();
			cnt1++;
		}
	}

	/**
	 * Lays one text node into line entries of its container, respecting the page's start point in
	 * the first paragraph. offset is added to each character index as its recorded offset; the
	 * local offSet tracks progress in this string.
	 */
	public static void textLayout(HtmlTextNode textNode, LayoutInfo li, int offset) {
		MebPageEntry page = li.getPageEntry();
		final String originalString = textNode.text();

		if (originalString == null || originalString.length() <= 0 || page.isPageLayoutOver()) {
			return;
		}

		int offSet = 0;
		final char[] paragraphStr = originalString.toCharArray();

		final boolean isForward = page.isLayoutForward();
		int paraLen = originalString.length();

		// 计算是否需要跳过字符
		int startInFirstPara = page.getStartInFirstPara();
		int cntInFirst = page.getFirstParaSkipCount();

		// Forward layout skips text until the start point, with skip counts accumulating across
		// text nodes. Example: start 120, 100 already skipped, length 50: 150 > 120, so offSet =
		// 20; with length 15 the total 115 is stored and nothing is laid out.
		if (isForward) {
			if (!page.hasStartLayout()) {
				cntInFirst = cntInFirst + paraLen;
				if (cntInFirst <= startInFirstPara) {
					page.setFirstParaSkipCount(cntInFirst);
					return;
				} else {
					page.setFirstParaSkipCount(startInFirstPara);
					page.setHasStartLayout(true);

					offSet = startInFirstPara - (cntInFirst - paraLen);
				}
			}
		} else {
			// 处理第一个
			if (!page.isFirstParaLayouted()) {
				// Backward layout stops at the start point instead: with the same numbers, paraLen
				// becomes 20. Once the first paragraph is done, later text in it is skipped.
				cntInFirst = cntInFirst + paraLen;
				if (cntInFirst <= startInFirstPara) {
					page.setFirstParaSkipCount(cntInFirst);
				} else {
					paraLen = startInFirstPara - (cntInFirst - paraLen);
					page.setFirstParaSkipCount(startInFirstPara);
					page.setFirstParaLayouted(true);

					if (paraLen <= 0) {
						return;
					}
				}
			} else {
				if (page.getCurParaId() == page.getFirstParaId()) {
					return;
				}
			}

		}

		CustomizeNode containerParent = (CustomizeNode) li.getLayoutInfoContainer().getOwner();
		LayoutInfo containerLi = containerParent.getLayoutInfo();
		LayoutContext containerContext = containerParent.getLayoutContext();
		List oldChildren = containerParent.getChildrenToLayout();

		LayoutInfo childLi = null;
		LineEntry childLineEntry = null;
		// Continue on the container's last line unless it reached STAGE2; otherwise a new line
		// entry goes through lineBreaking before its x and layout width are read.
		if (oldChildren.size() <= 0) {
			childLi = new LayoutInfoImpl();
			childLineEntry = new LineEntry(containerParent, childLi);
			childLi.setOwner(childLineEntry);

			containerParent.lineBreaking(page, containerLi, containerContext, textNode, childLineEntry, childLi, false);
		} else {
			childLineEntry = (LineEntry) oldChildren.get(oldChildren.size() - 1);
			childLi = childLineEntry.getLayoutInfo();

			if (LayoutStage.STAGE2.equals(childLi.getLayoutStage())) {
				childLi = new LayoutInfoImpl();
				childLineEntry = new LineEntry(containerParent, childLi);
				childLi.setOwner(childLineEntry);

				containerParent.lineBreaking(page, containerLi, containerContext, textNode, childLineEntry, childLi, false);
			}
		}

		float end_pos_x;
		final LayoutContext lc = textNode.getLayoutContext();
		final TextPaintCompat paintCompat = FontFactory.createTextpaint(HtmlViewer.getApplication(), lc);

		final Paint.FontMetrics fm = paintCompat.getFontMetrics();

		float width_single_chinese = paintCompat.getTextSize();

		float ascent = fm.ascent;
		float descent = fm.descent;
		float height = descent - ascent;
		// Widest tail that breakLineExact will move to the next line; longer tails are split
		// instead.
		float char_max_width = 2 * width_single_chinese;
		end_pos_x = childLi.getPosX() + childLi.getLayoutWidth();

		float[] widths = new float[paragraphStr.length];

		// Measured once for the whole string, and breakLineExact reads them by absolute index.
		paintCompat.getTextWidths(originalString, widths);

		List reList = null;

		// Each pass fills the current line from offSet and opens a new line for the rest; a pass
		// that fits nothing adds 0 and retries on the new line. The loop also ends when the page
		// reports its layout is over.
		while (offSet < paraLen && !page.isPageLayoutOver()) {
			reList = breakLineExact(textNode, paragraphStr, widths, offSet, paraLen, ascent, descent, height, paintCompat,
					childLineEntry.getWillNodesPosX(), end_pos_x, char_max_width, offset);

			// 插入数据
			int addLen = 0;
			if (reList != null && reList.size() > 0) {
				addLen = reList.size();
				childLineEntry.addAll(reList);
			}

			// 插入下一行
			offSet = offSet + addLen;

			// layout => next line
			if (offSet < paraLen) {
				childLi = new LayoutInfoImpl();
				childLineEntry = new LineEntry(containerParent, childLi);

				childLi.setOwner(childLineEntry);

				containerParent.lineBreaking(page, containerLi, containerContext, textNode, childLineEntry, childLi, false);
				// A new line starts at getWillNodesPosX and ends at its own right edge, so the
				// limit is refreshed here.
				end_pos_x = childLi.getPosX() + childLi.getLayoutWidth();
			}
		}
	}
}
