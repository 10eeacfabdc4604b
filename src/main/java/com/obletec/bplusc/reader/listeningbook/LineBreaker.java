/*
 * Splits text into lines that fit a pixel width measured with a TextPaint, storing each line in
 * lines as an int pair of start and inclusive end indices. layoutText resets all state and adds
 * character widths until a newline or until the width would be reached, then closes the line. Text
 * with any multibyte character breaks at the overflowing character; other text backs up to a
 * space. An optional maxLines caps the output and narrows the last allowed line by the prefix and
 * suffix widths.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.text.TextPaint;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Line breaker for listening book.
 * 
 */
class LineBreaker {
    private float lastLineWidth;
    private float prefixWidth;
    private float suffixWidth;
    private boolean isFull = false;
    private ArrayList lines = new ArrayList();

    public LineBreaker() {
        super();
    }


    /**
     * Returns true when the default-charset byte count differs from the character count. Any
     * character taking more than one byte, such as CJK text under UTF-8, therefore switches the
     * whole string to the per-character breaking rules.
     */
    private boolean isChineseText(String str) {
        boolean result = false;

        if (str.getBytes().length != str.length()) {
            result = true;
        }

        return result;
    }

    /**
     * 重载布局方法，当不接收前缀和后缀信息时使用
     * 
     * @param text -
     *            待处理字符串
     * @param width -
     *            规定的总宽度
     * @param textPaint -
     *            绘制此宽度的画笔信息
     * @return 此字符串占用宽度
     */
    public int layoutText(final String text, final int width, final TextPaint textPaint) {
        // Passes maxLines -1, which the line-count checks never equal, so there is no line cap and
        // no prefix or suffix space.
        return layoutText(text, null, null, -1, width, textPaint);
    }

    /**
     * 重载布局方法，传入待处理文字，前缀，后缀，最大行数，规定的总宽度和要绘制此宽度的画笔
     * 
     * @param text -
     *            待处理字符串
     * @param prefix -
     *            前缀
     * @param suffix -
     *            后缀
     * @param maxLines -
     *            最大行数
     * @param width -
     *            规定的总宽度
     * @param textPaint -
     *            绘制此宽度的画笔信息
     * @return 此字符串占用宽度
     * 
     */
    public int layoutText(final String text, final String prefix, final String suffix,
            final int maxLines, int width, final TextPaint textPaint) {
        int w = 0;
        // A null text returns 0 without clearing, so the getters keep reporting the previous
        // layout.
        if (text == null) {
            w = 0;
        } else {

            // 首先，清除上次的行数据
            lines.clear();

            // 假设内容充足，直到出现无法满足文字输出才标记结束
            isFull = false;
            lastLineWidth = 0;
            prefixWidth = 0;
            suffixWidth = 0;

            // A width of -1 skips per-character measuring: the whole text becomes one pair [0,
            // text.length()] and the rounded full width is returned.
            if (width != -1) {
                // 单独处理最后一行：如果你传入了前缀，则首先计算出它占用的宽度
                if (null != prefix) {
                    prefixWidth = textPaint.measureText(prefix);
                }

                // 第二步计算后缀占用的宽度
                if (null != suffix) {
                    suffixWidth = textPaint.measureText(suffix);
                }

                int start = -1;
                int end = -1;
                float lineWidth = 0;
                boolean isLast = true;

                int i = 0;
                for (; i < text.length(); i++) {
                    if (start == -1) {
                        start = i;
                    }

                    // 按行索引已经超界，特殊处理
                    if (lines.size() == maxLines) {
                        // This check runs before the next character is measured, so the overflow
                        // flag is set only when text remains after maxLines lines are filled.
                        isFull = true;
                        break;
                    }

                    float charWidth = textPaint.measureText("" + text.charAt(i));
                    boolean lineBreak = false;

                    if (!isChineseText(text)) {

                        if ('\n' == text.charAt(i)) {
                            lineBreak = true;
                            end = i - 1;
                        }

                        else if (lineWidth + charWidth >= width) {
                            // A non-space overflow character on a line before the narrowed last
                            // one searches back for a space. With "hello world" overflowing at
                            // 'r', the line ends with the space after "hello" and "world" moves
                            // down. Without a space, the line ends just before the overflowing
                            // character.
                            if (text.charAt(i) != ' ' && isLast) {
                                Logger.verbose("*******",
                                        "*********************************now char = "
                                                + text.charAt(i));
                                int k = i;
                                while (k > start && text.charAt(k) != ' ') {
                                    k--;
                                }
                                if (text.charAt(k) == ' ') {
                                    i = k;
                                } else if (i > start) {
                                    i--;
                                }
                                end = i;
                                lineBreak = true;
                            } else {
                                // An overflowing space, or any overflow on the last allowed line,
                                // ends the line before the current character. Stepping i back
                                // makes the loop measure that character again as the start of the
                                // next line.
                                i--;
                                end = i;
                                lineBreak = true;
                            }
                        }

                    } else {
                        if ('\n' == text.charAt(i)) {
                            lineBreak = true;
                            end = i - 1;
                        }

                        else if (lineWidth + charWidth >= width) {
                            // Here the overflowing character itself ends the line, and its width
                            // is not carried into the next line.
                            lineBreak = true;
                            end = i;
                        }
                    }

                    if (lineBreak) {
                        lines.add(new int[] {
                                start, end
                        });
                        start = -1;
                        lineWidth = 0;

                        // After the line just before the last allowed one, the width shrinks by
                        // the prefix and suffix widths. With width 300, prefix 40, suffix 20 and
                        // maxLines 3, the third line gets 240, and space backtracking is turned
                        // off for it.
                        if (lines.size() == maxLines - 1) {
                            width = (int) (width - (prefixWidth + suffixWidth));
                            isLast = false;
                            lineWidth = 0;
                        }

                    } else {
                        if (!isChineseText(text)) {
                            lineWidth += charWidth;
                        } else {
                            // Multibyte text adds half a pixel of padding per character on top of
                            // the measured width.
                            lineWidth += charWidth + 0.5f;
                        }

                        if (i == text.length() - 1) {
                            lines.add(new int[] {
                                    start, i
                            });
                        }
                    }
                }
    
                // The last-line width is measured only when the text overflowed; otherwise it
                // stays 0.
                if (isFull) {
                    lastLineWidth = textPaint.measureText(text.substring(((int[]) lines
                            .get(lines.size() - 1))[0], ((int[]) lines.get(lines.size() - 1))[1] + 1));
                }

                if (lines.size() == 0) {
                    w = 0;
                } else {
                    // A single line returns the rounded width of the whole text; more lines return
                    // the width parameter, which may have been narrowed.
                    if (lines.size() == 1) {
                        int tW = (int) (textPaint.measureText(text) + 0.5f);
                        w = tW;
                    } else {
                        w = width;
                    }
                }
            } else {
                lines.add(new int[] {
                        0, text.length()
                });
                w = (int) (textPaint.measureText(text) + 0.5f);
            }
        }
        return w;
    }

    /**
     * 计算出的结果是否填满
     */
    public boolean isOverflowed() {
        return isFull;
    }

    /**
     * 返回分列数组
     */
    public List getLines() {
        return lines;
    }

    /**
     * 得到最后一行内容的宽度
     */
    public float getLastLineWidth() {
        return lastLineWidth;
    }

    /**
     * 获得最后一行宽度与前缀宽度之和
     */
    public float getTotalWidth() {
        return lastLineWidth + prefixWidth;
    }

    /**
     * 获得后缀宽度
     */
    public float getSuffixWidth() {
        return suffixWidth;
    }
}
