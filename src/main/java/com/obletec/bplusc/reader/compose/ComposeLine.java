package com.obletec.bplusc.reader.compose;

/**
 *  文本排版后的单行
 */
public class ComposeLine {
	/** 本行内容 */
	public String text;
	/** char width */
	public float[] charWidths;
	/** char left position */
	public float[] charPositions;
	/** line left and right */
	public float left;
	public float right;
	public float contentWidth;
	/** top y position */
	public float top;
	/** start offset */
	public int start;
	/** line length */
	public int length;
	/** A "hard" break means explicit end-of-line or end-of-paragraph */
	public boolean hardBreak;
	/** end of text block */
	public boolean endOfBlock;

	/** set the line width after trim the trailing space */
	public void trimWidths() {
		// Call after setLine, because trailing whitespace is found from text.
		if (text == null || length <= 0)
			return;
		if (charWidths == null || charWidths.length <= 0)
			return;
		int trim = text.replaceFirst(RegexPatterns.trailingWhitespace, "")
				.length();
		// Trailing whitespace gets zero width and leaves contentWidth, so justification and
		// endsWithSpaces ignore it.
		while (trim < length) {
			contentWidth -= charWidths[trim];
			charWidths[trim] = 0;
			trim++;
		}
	}

	/**
	 * lineLength must not exceed charWidths.length. contentWidth is always recomputed from the
	 * kept widths.
	 */
	public void truncate(int lineLength) {
		if (lineLength != length) {
			length = lineLength;
			float[] truncatedWidths = new float[length];
			System.arraycopy(charWidths, 0, truncatedWidths, 0, lineLength);
			charWidths = truncatedWidths;
		}
		contentWidth = 0;
		for (float charWidth : charWidths) {
			contentWidth += charWidth;
		}
	}

	public void setLine(String s, int offset, float ypos) {
		text = s;
		top = ypos;
		start = offset;
	}

	public void setCharWidths(float[] widths) {
		charWidths = widths;
		contentWidth = 0;
		for (float charWidth : charWidths) {
			contentWidth += charWidth;
		}
	}

	public boolean endsWithSpaces(String term) {
		// True when every character of the last occurrence of term has zero width, i.e. it was
		// trimmed as trailing whitespace.
		int p = text.lastIndexOf(term);
		int q = p + term.length();
		while (p < q) {
			if (charWidths[p++] != 0)
				return false;
		}
		return true;
	}
}
