/*
 * Breaks text into justified lines for a page: measureLine fits as many characters as the width
 * allows, breakLine moves that break back to keep ASCII words together, keep closing punctuation
 * off a line start and keep opening punctuation off a line end, and layoutText repeats this down
 * the page into ComposeLine objects. computeCharPositions spreads leftover width over the gaps
 * between segments, and buildCharEntries turns each character into a CharEntry. The Paint, indent,
 * space and tab widths and width caches are static, so a size or typeface change made through one
 * instance changes measuring for every instance. extraSpacing and bottomExtra depend on
 * lineHeight, which is why setTextSize reruns both spacing setters.
 */
package com.obletec.bplusc.reader.compose;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本撰写、文字绘制器
 *
 */
public class TextComposer {

	/** 缩进*/
	protected static String indent = "　　"; 
	
	/** 首行是否缩进 */
	protected static boolean indentFirstLine = false;
	
	/** 缩进的宽度*/
	protected static float indentWidth = 0.0f;
	
	/**
	 * Static and shared by every instance; each constructor replaces it with a new Paint.
	 */
	protected static Paint paint;
	/**
	 * Content area size from setSize: width is the right bound for line breaking, height the
	 * bottom bound for pages.
	 */
	protected float width;
	protected float height;
	/**
	 * Gap added between lines and between blocks, derived from lineHeight by setLineSpacing.
	 */
	protected float extraSpacing;
	protected float bottomExtra;
	protected float textSize;
	protected float lineHeight;
	protected Context context;

	protected boolean measured = false;
	protected float lineSpacingScale = 0.0f;
	protected float bottomScale = 0.0f;
	protected float lineSpacing = 0.0f;
	protected float bottomSpacing = 0.0f;
	/**
	 * Set by layoutText when a height-limited layout stops before the text ends; cleared at the
	 * start of each layoutText call.
	 */
	protected boolean overflowed = false;
	/**
	 * Multiplier for indentWidth: at text size 54 the indent is 108 px.
	 */
	protected int lineFactor = 2;
	/** Newlines are zero-width anyway; when ignored, a line ending at one is justified like the rest. */
	protected boolean ignoreLineBreak = false;
	
	/**
	 * 正则匹配
	 */
	private static final Pattern splitPattern = Pattern.compile(RegexPatterns.textSplitRegex);
	private static Matcher matcher;
	
	/**
	 * spaceWidth is the measured width of spaceChar; tabWidth is twice that.
	 */
	public static float spaceWidth = 0;
	public static float tabWidth = 0;
	public static String spaceChar = "　";

	/**
	 * measureLine gives zero width to characters matching this pattern while they lead a line.
	 */
	private static final Pattern punctuationPattern =
			Pattern.compile(RegexPatterns.whitespaceChars);
	
	private static final char[] punctuationChars = new char[] { '，', '。', '“', '‘', '…',
			'—', '’', '”', '"' };
	/**
	 * Static width caches keyed by boxed Character, rebuilt by measureCharWidths.
	 */
	public static HashMap charWidths = new HashMap();
	public static HashMap punctuationWidths = new HashMap();

	/**
	 * 带参数构造函数
	 * 
	 * @param context
	 */
	public TextComposer(Context context) {
		this.context = context;
		// Reinitialises the shared Paint, text size and width caches for every instance.
		initPaint();
	}
	
	// -------------------------------
	private static float charWidth(char c, Paint paint, float def) {
        float width;
        // Tabs take tabWidth without measuring; a NaN or negative measurement falls back to def,
        // which measureLine passes as the text size.
        if (c == '\t') return tabWidth;
        
        width = paint.measureText(String.valueOf(c));
        if (Float.isNaN(width) || width < 0) width = def;
        return width;
    }
	
	/**
	 * 查找需要断行的位置
	 */
	public static ComposeLine breakLine(String text, float left, float right, float maxMoveWidth, Paint paint,
            boolean useIndent) {
		// Null or empty text yields null. ml adds up the width of every character pushed to the
		// next line across all the steps below; once a step pushes more than maxMoveWidth, the
		// break lmi from before that step is kept.
		ComposeLine cl = null;
		
		if (text != null && text.length() > 0) {
			int len = text.length();
	        
			// 算出1行可以放多少个字
			cl = measureLine(text, left, right, indentWidth, useIndent, paint);
	        // lmi is the index of the first character that does not fit on this line.
	        int lmi = cl.length;
	        float[] widths = cl.charWidths;
	        
	        char c = text.charAt(lmi - 1);     
	        // A line already ending at a newline or carriage return keeps its break.
	        if ((c != '\n') && (c != '\r')) {
	            float ml;
	            int i;
	            
	            // 如果当前位置的后1位是1个字母时
	            if (lmi < len && isAsciiLetter(text.charAt(lmi)) && lmi > 0) {
	                ml = 0;
	                i = lmi;
	                int back = 0;
	                while (isAsciiLetter(text.charAt(i - 1)) // 向前看1个字符
	                        && (i - 1 > 0)) { // 而且字符前边要有1个字以上
	                    i--;
	                    back++;
	                    ml += widths[i];
	                }
	                
	                if (back > 0 && ml > maxMoveWidth) {
	                    cl.truncate(lmi);
	                    return cl;
	                } else if (i > 1) {
	                    lmi = i;
	                }
	            } else {
	                ml = 0;
	                i = lmi;
	            }
	            
	            // 判断最后断行放下一个单词的宽度是否满足
	            if (i < len && isPrintable(text.charAt(i)) && i > 0) {
	                int back = 0;       
	                while (isPrintable(text.charAt(i - 1))
	                        && (i - 1 > 0)) {
	                    i--;
	                    back++;
	                    ml += widths[i];
	                }
	                
	                if (back > 0 && ml > maxMoveWidth) {
	                    cl.truncate(lmi);
	                    return cl;
	                } else if (i > 1) {
	                    lmi = i;
	                }
	            }
	
	            // next line cannot start with closing punctuation
	            int back = 0;
	            // While the character at the break is closing punctuation, step back one
	            // character, so the character before the mark moves down with it: "好。" broken
	            // before "。" breaks before "好".
	            while ((i < len) && isClosingPunctuation(text.charAt(i))
	                    && (i > 0)) {
	                i--;
	                back++;
	                ml += widths[i];
	            }
	            
	            if (back > 0 && ml > maxMoveWidth) {					
	                cl.truncate(lmi);
	            } else {
	                if ((i < len) && isAsciiLetter(text.charAt(i)) && (i > 0)) {
	                    int letters = 0;
	                    while (isAsciiLetter(text.charAt(i - 1))
	                            && (i - 1 > 0)) {
	                        i--;
	                        letters++;
	                        ml += widths[i];
	                    }
	                    
	                    if (letters > 0 && ml > maxMoveWidth) {
	                        cl.truncate(lmi);
	                        return cl;
	                    } else if (i > 1) {
	                        lmi = i;
	                    }
	                }
	
	                // Line should not end with opening punctuation.
	                int forward = 0;
	                // Opening punctuation just before the break moves to the next line together
	                // with the text it opens.
	                while ((i < len)
	                        && (i > 0)
	                        && (isOpeningPunctuation(text.charAt(i - 1)))) {
	                    i--;
	                    ml += widths[i];
	                    forward++;
	                }
	                
	                if (forward > 0 && ml > maxMoveWidth) {
	                    cl.truncate(lmi);
	                } else {
	                    // i > 1 guarantees at least two characters stay on the line; otherwise the
	                    // last accepted break is used.
	                    cl.truncate((i > 1) ? i : lmi);
	                }
	            }
	        }
		}
		
        return cl;
    }
	
	/**
     * 尽量往行上排字.每行能放多少个字
     */
    public static ComposeLine measureLine(String text, float left, float right, float indentWidth,
            boolean useIndent, Paint paint) {
    	
		int i, cc;
        boolean punctStart = true;
        float cw = 0.0f;
        ComposeLine cl = new ComposeLine();

        int len = text.length();
        float maxLineWidth = right - left;
        // Only when indentFirstLine and useIndent are both true is the line shifted right by
        // indentWidth and its usable width reduced; otherwise the full width is used.
        float maxContentWidth = right - left - indentWidth;
        float defWidth = paint.getTextSize();

        if (TextComposer.indentFirstLine && useIndent) {
            cl.left = left + indentWidth;
        } else {
            cl.left = left;
            maxContentWidth = maxLineWidth;
        }
        
        cl.right = right;

        // Entries past the break stay 0, so setCharWidths sums exactly the accepted characters.
        float[] charWidths = new float[len + 1];

        float totalWidth = 0.0f;
        for (i = cc = 0; i < len; i++, cc++) {
            final char c = text.charAt(i);
            
            final String strc = String.valueOf(c);
            // Characters matching the pattern before anything else on the line take no width, so
            // leading blanks don't push the text right.
            if (punctStart && punctuationPattern.matcher(strc).find()) {
                cw = 0;
            } else if (isControlChar(c)) {
                punctStart = false;
                cw = 0;
            } else {
                cw = charWidth(c, paint, defWidth);
                punctStart = false;
            }
            
            // The first character that would overflow ends the line and its width is not stored.
            if ((totalWidth + cw) > maxContentWidth) {
                break;
            }
            
            charWidths[i] = cw;
            totalWidth += cw;
        }
        // A single character wider than the line still takes the line, so layoutText always
        // consumes text.
        if (cc < 1) {
            cc = 1;
            charWidths[0] = cw;
        }
        cl.length = cc;
        cl.setCharWidths(charWidths);

        return cl;
    }

    /**
     * 将string以tag拆分成 同类型的string片段的集合
     */
    public static ArrayList splitText(String source) {
        // Collects every match of textSplitRegex in order and drops the final match.
        ArrayList subStrings = new ArrayList();
        // 正则表达式拆分source
        matcher = splitPattern.matcher(source);
        while (matcher.find()) {
        	subStrings.add(matcher.group());
        }
        // 去掉最后的空字符串
        subStrings.remove(subStrings.size() - 1);
        return subStrings;
    }
		
	/**
	 * 结尾标点符号
	 */
	public static boolean isClosingPunctuation(char c) {
        // Full-width and ASCII closing marks, checked by membership in this string.
        return "，。、；：？！）}】…～—’》”,.;:?!．)〉｝］」]".indexOf(c) != -1;
    }

    /**
     * 开头标点符号
     */
    public static boolean isOpeningPunctuation(char c) {
        return "[“（{【‘《〈「｛(".indexOf(c) != -1;
    }

    /**
     * 可打印的ASCII字符
     */
    public static boolean isPrintable(char c) {
        // Printable ASCII, excluding the space character.
        return c >= '!' && c <= '~';
    }

    /**
     * 字母
     */
    public static boolean isAsciiLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * 控制字符
     */
    private static boolean isControlChar(char c) {
        // C0 controls, DEL and the C1 range; measureLine gives these zero width.
        return ((c >= 0) && (c <= 31)) || ((c >= 127) && (c <= 159));
    }
    // ---------------------------

	/**
	 * 初始化paint信息
	 */
	private void initPaint() {
		width = 0;
		// Taken from a TextView so it starts with the platform's default text settings; the size
		// is in pixels.
		paint = new TextView(context).getPaint();
		extraSpacing = 0;
		bottomExtra = 0;

		// 设置文字大小
		textSize = 54;
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setColor(0xFFFFFFFF);

		measured = false;
		// lineHeight and indentWidth depend on the text size, so they are computed after
		// setTextSize.
		lineHeight = getLineHeight();
		
		indentWidth = paint.getTextSize() * lineFactor;
	    
	    measureCharWidths();
	}
	
	private void measureCharWidths() {
		// The maps are cleared first, so no width from an earlier size or typeface remains.
		// Characters 0 to 255 and punctuationChars are cached, with negative measurements replaced
		// by spaceWidth.
		float width = paint.measureText(spaceChar);
		charWidths.clear();
		punctuationWidths.clear();
		
		if (width >= 0) {
			spaceWidth = width;
        } else {
        	spaceWidth = paint.getTextSize();
        }
        tabWidth = spaceWidth * 2;
        
        
        for (char i  = 0; i < 256; i++) {
            width = paint.measureText(String.valueOf(i));
            if (width >= 0) {
                charWidths.put(i, width);
            } else {
                charWidths.put(i, spaceWidth);
            }
        }
        for (char c : punctuationChars) {
            width = paint.measureText(String.valueOf(c));
            if (width >= 0) {
                punctuationWidths.put(c, width);
            } else {
                punctuationWidths.put(c, spaceWidth);
            }
        }
	}

	/**
	 * 获取文字大小
	 * 
	 * @return
	 */
	public void setIgnoreLineBreak(boolean ignore) {
		// When true, a line ending at a newline is still stretched in computeCharPositions.
		ignoreLineBreak = ignore;
	}

	public float getTextSize() {
		return textSize;
	}

    // ------------------------------
    // -------------------------------
	/**
	 * 计算字符的位置
	 * @param line
	 * @param maxSpacing
	 * @param paint
	 * @return
	 */
	public ComposeLine computeCharPositions(ComposeLine line, float maxSpacing, Paint paint) {
		// check the input line
		if (line == null) return null;
		String text = line.text;
		
		float x = 0.0f, cw = 0.0f;
		float lineXDiff = 0;
		float left = line.left;
		float right = line.right;
		int p = 0;
		if (text != null && text.length() > 0) {
			ArrayList charPositions = new ArrayList();
	        float[] charWidths = line.charWidths;
	        String text2 = line.text;
	        
	        // 拆分成单词
	        ArrayList subStrings = splitText(text2);
	        int subSize = subStrings.size();
	        
	        // True when the last segment's characters all have zero width after trimWidths; that
	        // segment is then not counted as a word and gets no gap before it.
	        boolean end = line.endsWithSpaces((String) subStrings.get(subSize - 1));
	        // 不计结尾空白的片段数
	        int wordCount = end ? subSize - 1 : subSize;
	        
	        char c = text2.charAt(text2.length() - 1);
	        // No stretching after a kept newline, on a hard break, or when there is only one segment.
	        // Otherwise the leftover width is spread evenly over the gaps between segments. For
	        // example, right - left = 1000, contentWidth = 940 and 4 segments give 60 / 3 = 20 px
	        // per gap.
	        if ((((c == '\n') || (c == '\r')) && !ignoreLineBreak) || line.hardBreak || (wordCount <= 1)) lineXDiff = 0;
	        else lineXDiff = (right - left - line.contentWidth) / (wordCount - 1);
	
	        // For the line flagged endOfBlock, a gap larger than maxSpacing, the text size when
	        // called from buildCharEntries, is dropped to 0; a negative gap, from content wider
	        // than the line, is clamped to 0.
	        if ((line.endOfBlock) && (lineXDiff > maxSpacing)) lineXDiff = 0;
	        else if (lineXDiff < 0) lineXDiff = 0;
	
			x = left;
			for (int i = p = 0; i < subSize; i++) {
				int slen = ((String) subStrings.get(i)).length();
				if ((i != 0) && ((i != wordCount) || (!end))) {
					x += lineXDiff;
				}
				
				
				// x grows by the previous character's width before each position is stored, so
				// with widths 10, 20 and 30 from left 0 the positions are 0, 10 and 30; cw carries
				// across segments.
				for (int j = slen - 1; j >= 0; j--) {
					x += cw;
					cw = charWidths[p];
					charPositions.add(p, Float.valueOf(x));
					p++;
				}
	        }
	        
			line.charPositions = new float[charPositions.size()];
			for (int i = 0; i < charPositions.size(); i++) {
				Float val = (Float) charPositions.get(i);
				// A null entry is stored as NaN.
				line.charPositions[i] = (val != null ? val.floatValue() : Float.NaN);
			}
		}

		return line;
	}
	
	/**
	 * 构造单个文字的列表
	 * @param line
	 * @param p
	 * @return
	 */
	public ArrayList buildCharEntries(ComposeLine line, int p) {
		// The instance text size serves as the largest gap allowed on the final line.
		return buildCharEntries(line, p, textSize, paint);
	}

	public ArrayList buildCharEntries(ComposeLine line, int p, float textSize, Paint paint) {
		ArrayList charBlocks = new ArrayList();

		// Positions and widths share one index, so each character's entry reads both arrays at i.
		int charCount = line.length;

		line = computeCharPositions(line, textSize, paint);
		float[] charPositions = line.charPositions;
		float[] charWidths = line.charWidths;
		float y = line.top;

		for (int i = 0, k = 0; i < charCount; i++, k++) {
			// p is the number of characters in earlier lines, making k + p an index into the
			// page's composed text.
			CharEntry charEntry = new CharEntry(k + p, charPositions[i], y, charWidths[i]);
			charBlocks.add(charEntry);
		}

		return charBlocks;
	}
	
	/**
	 * 文本自动断行
	 * 
	 * @param text
	 * @param lp
	 * @param rp
	 * @param ypos
	 * @param bottomYPos
	 * @param lineSpacing
	 * @param textSize
	 * @param lineHeight
	 * @param paint
	 * @param limitHeight
	 * @param fromParagraphHead
	 * @param toParagraphEnd
	 * @return
	 */
	public ArrayList layoutText(String text, float lp, float rp, float ypos, float bottomYPos,
			float lineSpacing, float textSize, float lineHeight, Paint paint, boolean limitHeight,
			boolean fromParagraphHead, boolean toParagraphEnd) {
		// default
		overflowed = false;

		// fast return
		ArrayList lineList = new ArrayList();
		if ((text == null) || (text.length() <= 0)) return lineList;
		// A break may move back at most two character sizes, 108 px at size 54.
		float maxMoveWidth = 2 * textSize;

		int lp2 = 0;
		boolean newParagraph = false;
		String ltln = text;
		while (ltln.length() > 0) {
			// The stored top is ypos + lineHeight: with ypos 0, lineHeight 70, spacing 10 and
			// bottom 250, lines get 70, 150 and 230, and the next, 310, overflows.
			float y2 = ypos + lineHeight;
			if ((y2 > bottomYPos) && (limitHeight == true)) {
				overflowed = true;
				break;
			}
			
			// Only the first line of a block that starts a paragraph is indented; later lines
			// follow the previous line's hardBreak.
			if (fromParagraphHead && indentFirstLine) {
				fromParagraphHead = false;
				newParagraph = true;
			}
			
			ComposeLine cl = breakLine(ltln, lp, rp, maxMoveWidth, paint, newParagraph);
			newParagraph = cl.hardBreak;
			
			int idx = cl.length;
			String curLine = ltln.substring(0, idx);
			ltln = ltln.substring(idx);

			cl.setLine(curLine, lp2, y2);
			// Trailing whitespace is zeroed so it is not counted in justification.
			cl.trimWidths();
			lineList.add(cl);
			ypos = y2 + lineSpacing;
			
			// lp2 is each line's start offset within text.
			lp2 += idx;
		}
		
		if (lineList.size() > 0) {
			ComposeLine cl = (ComposeLine) lineList.get(lineList.size() - 1);
			int lineEnd = cl.start + cl.length;
			// The last line of text ends a paragraph only if toParagraphEnd, which stops it from
			// being stretched; a block ending mid-paragraph keeps it justified.
			if (lineEnd == text.length()) {
				ComposeLine composeLine = (ComposeLine) lineList.get(lineList.size() - 1);
				composeLine.hardBreak = toParagraphEnd;
			}
		}

		return lineList;
	}
	
	/**
	 * layout the text to a line list
	 * 
	 * @param text
	 * @param lp
	 * @param rp
	 * @param ypos
	 * @param lineSpacing
	 * @param textSize
	 * @param lineHeight
	 * @param paint
	 * @return line list
	 */
	public ArrayList layoutLines(String text, float lp, float rp, float ypos, float lineSpacing,
			float textSize, float lineHeight, Paint paint, boolean fromParagraphHead, boolean toParagraphEnd) {
				
		// Laid out without a height limit, so no line is dropped.
		ArrayList lineList = layoutText(text, lp, rp, ypos,
				height, lineSpacing, textSize, lineHeight, paint, false, fromParagraphHead, toParagraphEnd);
		int lastLineIndex = lineList.size();
		
		if (lastLineIndex > 0) {
			ComposeLine lastLine = (ComposeLine) lineList.get(lastLineIndex - 1);
			// 使最后一行的位置落在 ypos 上
			ypos -= lastLine.top;
			Iterator iter = lineList.iterator();
			while (iter.hasNext()) {
				ComposeLine line = (ComposeLine) iter.next();
				line.top += ypos;
			}
		}

		return lineList;
	}
	
	public ArrayList layoutDefault(String text, float lp, float rp, float ypos, boolean fromParagraphHead, boolean toParagraphEnd) {
		// Upward layout with the instance spacing and metrics, as used by backward page
		// composition.
		return layoutLines(text, lp, rp, ypos, extraSpacing, textSize,
				lineHeight, paint, fromParagraphHead, toParagraphEnd);
	}
		
	public ArrayList layoutWithDefaults(String text, float lp, float rp, float ypos, float bottomYPos,
			boolean limitHeight, boolean fromParagraphHead, boolean toParagraphEnd) {
		// Downward layout with the instance spacing and metrics, as used by forward page
		// composition.
		return layoutText(text, lp, rp, ypos,
				bottomYPos, extraSpacing, textSize,
				lineHeight, paint, limitHeight, fromParagraphHead, toParagraphEnd);
	}
	
	/**
	 * 设置文字大小
	 * 
	 * @param newSize
	 */
	public void setTextSize(float newSize) {
		paint.setTextSize(newSize);
		textSize = newSize;
		// Order matters: lineHeight must be updated before the spacing setters, which derive their
		// gaps from it.
		lineHeight = getLineHeight();
		indentWidth = paint.getTextSize() * lineFactor;
	    
		setLineSpacing(lineSpacing, lineSpacingScale);
		setBottomSpacing(bottomSpacing, bottomScale);
		
	    measureCharWidths();
	}
	
	/**
	 * 设置显示大小
	 * 
	 * @param w
	 * @param h
	 */
	public void setSize(float w, float h) {
		width = w;
		height = h;
	}
	
	/**
	 * 设置字体
	 * 
	 * @param face
	 */
	public void setTypeface(Typeface face) {
		paint.setTypeface(face);
		// Reapplying the current size recomputes line height, spacings and width caches for the
		// new face.
		setTextSize(paint.getTextSize());
	}
	
	/**
	 * 设置首行是否缩进
	 * 
	 */
	public void setIndentFirstLine(boolean value) {
		indentFirstLine = value;
	}
	
	/**
	 * get extra spacing
	 * 
	 * @return extra spacing
	 */
	public float getExtraSpacing() {
		return extraSpacing;
	}
		
	/**
	 * 设置行间距
	 * 
	 * @param spacing
	 * @param spacingScale
	 */
	public void setLineSpacing(float spacing, float spacingScale) {
		lineSpacingScale = spacingScale;
		lineSpacing = spacing;
		float scaledDiff = lineHeight * spacingScale;

		// The larger of the scaled height and the fixed spacing wins and only the part beyond
		// lineHeight is kept: lineHeight 70 with scale 1.5 gives 35; spacing 90 with scale 1 gives
		// 20; anything at or below 70 gives 0.
		if ((scaledDiff >= lineHeight) && (scaledDiff >= spacing)) {
			extraSpacing = scaledDiff - lineHeight;
		} else if (spacing > lineHeight) {
			extraSpacing = spacing - lineHeight;
		} else {
			extraSpacing = 0;
		}
	}

	/**
	 * get page width
	 * 
	 * @return page width
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * set bottom spacing
	 * 
	 * @param spacing
	 * @param spacingScale
	 */
	public void setBottomSpacing(float spacing, float spacingScale) {
		bottomScale = spacingScale;
		bottomSpacing = spacing;

		float scaledSpacing = lineHeight * spacingScale;
		boolean measure = true;
		measured = measure;

		// Same rule as setLineSpacing, except the scaled value must be strictly greater than
		// lineHeight.
		if ((scaledSpacing > lineHeight) && (scaledSpacing >= spacing)) {
			bottomExtra = scaledSpacing - lineHeight;
		} else if (spacing > lineHeight) {
			bottomExtra = spacing - lineHeight;
		} else {
			bottomExtra = 0;
		}
	}

	/**
	 * 获取高度
	 * 
	 * @return
	 */
	public float getHeight() {
		return height;
	}
	
	/**
	 * get paint
	 * 
	 * @return
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * 行高
	 * 
	 * @return
	 */
	public float getLineHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so ascent -50 and descent 13 give 63.
		return fm.descent - fm.ascent;
	}

	/**
	 * 总高度
	 * 
	 * @return
	 */
	public float getTotalHeight() {
		// Vertical distance from one line's top to the next.
		return getLineHeight() + extraSpacing;
	}

}
