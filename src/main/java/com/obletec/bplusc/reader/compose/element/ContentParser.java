/*
 * Turns paragraph text into render elements and img tags into ImageElement objects. toTextElements
 * first rebuilds the class-name-to-style map from the default CSS rules through reset(), then
 * either wraps each paragraph whole in txt mode or hands it to splitParagraph, which cuts it
 * around self-closing img tags. parseImage reads an img tag's src, class or style, width and
 * height, resolves the style through the same map and falls back to the image file's own bounds
 * for missing sizes. All state is static and shared by every caller.
 */
package com.obletec.bplusc.reader.compose.element;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.reader.compose.ParagraphEntry;
import com.obletec.bplusc.reader.compose.RegexPatterns;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML内容处理器
 */
public class ContentParser
{

    // //样式字符串缓存区
    private static String             cssRules;        // 样式字符串缓存区
    // //样式信息表
    private static HashMap            cssTypeMap      = new HashMap();      // 样式信息表
    // //图片标签匹配模式
    private static Pattern            imgTagPattern;   // 图片标签匹配模式
    // //匹配对
    private static Matcher            matcher;         // 匹配对
    // //基础路径
    private static String             basePath        = null;           // 基础路径

    public static String              imageMetaKey    = "ImageMetaString";
    public static String              cssStrongKey    = "CssStrongString";
    public static String              cssSpanKey      = "CssSpanString";
    public static String              cssPKey         = "CssPString";

    /**
     * Compiled once and case-insensitive, so "<IMG .../>" is matched as well; only tags closed
     * with "/>" match.
     */
    static
    {
        imgTagPattern = Pattern.compile(RegexPatterns.imgTagRegex,
                Pattern.CASE_INSENSITIVE);
    }

    /**
     * 转换图片
     */
    public static ImageElement parseImage(String imgHtml)
    {
        ImageElement imageElement = null;
        // ////////////////////////////////////////////////////////////
        // // Parse Image source
        Pattern sp = Pattern.compile("src" + "\\s*=\\s*[" + "\"" + "\']?"
                + "\\s*" + "([^\\s" + "\"" + "\']*)",
                Pattern.CASE_INSENSITIVE);
        // The src value runs up to the first whitespace or quote, so src="a b.png" yields "a".
        // Without a src match the method returns null.
        Matcher sm = sp.matcher(imgHtml);

        if (sm.find())
        {
            imageElement = new ImageElement(sm.group(1));

            // ////////////////////////////////////////////////////////////
            // // Parse Image style
            sm.usePattern(Pattern
                    .compile("class" + "\\s*=\\s*[" + "\"" + "\']?"
                            + " *([^\\s" + "\"" + "\']*)",
                            Pattern.CASE_INSENSITIVE));
            // usePattern keeps the matcher's position, so this class search continues after the
            // src match; a class attribute placed before src is not found and the style branch
            // runs instead.
            if (sm.find())
            {
                imageElement.setStyle(lookupCssType(sm.group(1)));
            }
            else
            {
                sm.usePattern(Pattern
                        .compile("style" + "\\s*=\\s*[" + "\"" + "\']?"
                                + " *([^\\s" + "\"" + "\']*)",
                                Pattern.CASE_INSENSITIVE));
                if (sm.find())
                {

                    // Same value rule as src: style="text-align:center;width:10" gives the key
                    // "text-align:center", which matches the default rule of that name and yields
                    // 3. A space after the colon cuts the value at "text-align:", which misses the
                    // map and also yields 3.
                    String cssStr = sm.group(1);
                    int idx = cssStr.indexOf("text-align");
                    if (idx != -1)
                    {
                        int end = cssStr.indexOf(";", idx);
                        // 样式值没有以分号结尾时取到末尾
                        if (end == -1)
                        {
                            end = cssStr.length();
                        }
                        String cssValue = cssStr.substring(idx, end);
                        imageElement.setStyle(lookupCssType(cssValue));
                    }
                }

            }
            // ////////////////////////////////////////////////////////////
            // // Parse Image width
            sm.usePattern(Pattern.compile("width" + "\\s*=\\s*[" + "\"" + "\']?"
                    + "\\s*(\\d+)", Pattern.CASE_INSENSITIVE));
            int imgW = 0;
            int imgH = 0;
            // find(0) resets the matcher and scans from the start, so width is found wherever it
            // sits in the tag. A digit run too long for int throws NumberFormatException and
            // leaves 0.
            if (sm.find(0))
            {
                try
                {
                    imgW = Integer.parseInt(sm.group(1));
                }
                catch (NumberFormatException nfe)
                {
                    imgW = 0;
                }
            }

            // ////////////////////////////////////////////////////////////
            // // Parse Image height
            sm.usePattern(Pattern.compile("height" + "\\s*=\\s*[" + "\"" + "\']?"
                    + "\\s*(\\d+)", Pattern.CASE_INSENSITIVE));
            if (sm.find(0))
            {
                try
                {
                    imgH = Integer.parseInt(sm.group(1));
                }
                catch (NumberFormatException nfe)
                {
                    imgH = 0;
                }
            }

            // If either size is missing or zero, both are taken from the file, so width="300"
            // without height discards the 300. inJustDecodeBounds reads only the dimensions
            // without building a bitmap, and src is used directly as the file path.
            if (imgW <= 0 || imgH <= 0)
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageElement.getSrc(), options);
                imgW = options.outWidth;
                imgH = options.outHeight;

            }
            imageElement.setSize(imgW, imgH);
            Logger.info(
                    "StringProcessor",
                    "StringProcessor imgInfo path="
                            + imageElement.getSrc());
            Logger.info("StringProcessor",
                    "StringProcessor imgInfo style="
                            + imageElement.getStyle());

            Logger.info(
                    "StringProcessor",
                    "StringProcessor imgInfo width="
                            + imageElement.getWidth());

            Logger.info(
                    "StringProcessor",
                    "StringProcessor imgInfo height="
                            + imageElement.getHeight());

        }
        return imageElement;
        // ////////////////////////////////////////////////////////////
    }

    /**
     * 构造文本渲染集合
     */
    public static ArrayList toTextElements(ArrayList content, String txt_flag)
    {
        ArrayList<TextElement> list = new ArrayList<TextElement>();
        // 清除样式信息对
        reset();
        // reset() has already restored the default rules and rebuilt the style map, replacing any
        // rules given earlier to setCssRules, even when this returns null.
        if (content == null)
        {
            return null;
        }
        // A null flag counts as non-txt, so every paragraph then goes through splitParagraph.
        if (txt_flag == null)
        {
            txt_flag = "";
        }

        for (Object e : content)
        {
            // Each entry must be a ParagraphEntry, or the cast throws.
            ParagraphEntry paragraphEntry = (ParagraphEntry) e;
            // In txt mode markup is not split: each paragraph becomes one TEXT element with index
            // 0, a null tag and the paragraph's head and end flags.
            if (txt_flag.equalsIgnoreCase("txt"))
            {
                String str = paragraphEntry.getContent();
                TextElement element = new TextElement(str, BlockType.TEXT,
                        null, 0, null);               
                
                element.setFromParaHead(paragraphEntry.isFromParaHead());
                element.setToParaEnd(paragraphEntry.isToParaEnd());
                list.add(element);
                
            }
            else
            {
                List<TextElement> listTemp = splitParagraph(paragraphEntry, 0);
                
                list.addAll(listTemp);
            }
        }
        
        return list;
    }

    /**
     * Splits one paragraph, in order, into TEXT pieces and img TAG pieces, using inx as the index
     * of the text pieces. Example: "ab<img src='x'/>cd" with both flags true gives TEXT "ab"
     * marked head, a TAG for the img, and TEXT "cd" marked end.
     */
    private static List splitParagraph(ParagraphEntry paragraphEntry, int inx)
    {
        List<TextElement> list = new ArrayList<TextElement>();
        String str = paragraphEntry.getContent();
        boolean fromParaHead = paragraphEntry.isFromParaHead();
        boolean toParaEnd = paragraphEntry.isToParaEnd();
        // Only needs both characters somewhere; text with other tags but no img tag finds no match
        // below and becomes one TEXT element with tag "" and the paragraph's flags.
        if (containsTag(str))
        {
            matcher = imgTagPattern.matcher(str);
            // 字符串有标签内容
            String temp = str.trim();            
            int lastPoi = 0;
            boolean onlyImg = false;
            while (matcher.find())
            {
                int startPos = matcher.start();
                int endPos = matcher.end();
                String img = matcher.group();
                // 整段只有一个图片标签
                if (img.equals(temp))
                {
                    // The trimmed paragraph is a single img tag: one TAG element carries the
                    // untrimmed paragraph as text and the img as tag, its head and end flags stay
                    // false, and the trailing-text step is skipped.
                    onlyImg = true;
                    TextElement element = new TextElement(str, BlockType.TAG, null,
                            0, img);                    
                    
                    list.add(element);
                    
                    break;
                }
                else
                {
                    // Text between the previous image and this one; only the first such piece can
                    // take the head flag, which is then cleared.
                    if (lastPoi != startPos)
                    {
                        String splitStr = str.substring(lastPoi, startPos);
                        TextElement element = new TextElement(splitStr,
                                BlockType.TEXT, null, inx, "");
                        
                        // 只有段首位置才有标志位
                        if (fromParaHead)
                        {
                            element.setFromParaHead(true);
                            fromParaHead = false;
                        }
                        else
                        {
                            element.setFromParaHead(false);
                        }
                        
                        list.add(element);
                        
                    }
                    // Image pieces always get index 0 and no flags, whatever inx is.
                    TextElement element = new TextElement(img, BlockType.TAG,
                            null, 0, img);
                    list.add(element);
                    lastPoi = endPos;
                }
            }

            // Text after the last image is the only piece given the end flag, so a paragraph
            // ending in an image has no element marked as its end. lastPoi == 0 here means no
            // image matched, so the head flag still applies.
            if (lastPoi < str.length() && !onlyImg)
            {
                String splitStr = str.substring(lastPoi);
                TextElement element = new TextElement(splitStr,
                        BlockType.TEXT, null, inx, "");
                if (fromParaHead && lastPoi == 0)
                {
                    element.setFromParaHead(true);
                }
                else
                {
                    element.setFromParaHead(false);
                }
                              
                
                element.setToParaEnd(toParaEnd);
                
                list.add(element);
            }
            return list;
        }
        else
        {
            // Tag-free text is kept whole, with the text itself as the tag.
            TextElement element = new TextElement(str, BlockType.TEXT, null,
                    inx, str);
            
            element.setFromParaHead(fromParaHead);
            
            element.setToParaEnd(toParaEnd);
            
            list.add(element);
            return list;
        }
    }

    /**
     * Restores the built-in rules and rebuilds the map from them; synchronized covers only these
     * two steps.
     */
    public static synchronized void reset()
    {
        setCssRules("");
        parseCssRules(cssRules);
    }

    public static void setCssRules(String css)
    {
        // An empty css falls back to the built-in rules, which parseCssRules maps as blockleft 1,
        // blockcenter 3, inlineimg 4, floatright 6, floatleft 5, text-align:center 3,
        // text-align:left 1 and text-align:right 2.
        if (StringUtils.isEmpty(css))
        {
            cssRules = ".blockleft{ display:block }"
                    + ".blockcenter{ display:block;text-align:center }"
                    + ".inlineimg{ display:inline }" + ".floatright{ float:right }"
                    + ".floatleft{ float:left }"
                    + ".text-align:center{display:block;text-align:center}"
                    + ".text-align:left{display:block;text-align:left}"
                    + ".text-align:right{display:block;text-align:right}";

        }
        else
        {
            cssRules = css;
        }
    }

    public static String extractTagText(String tagText)
    {
        // Returns the text after the last '>' before the first "</": "<b>abc</b>" gives "abc". The
        // input must contain "</", or indexOf returns -1 and substring throws.
        int s = tagText.indexOf("</", 0);
        String label = tagText.substring(0, s);
        int start = label.length();
        int end = label.lastIndexOf(">", start) + 1;
        label = label.substring(end, label.length());
        return label;
    }

    public static boolean containsTag(String str)
    {
        // 是否存在标签
        if (str.contains("<") && str.contains(">"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static void setBasePath(String path)
    {
        basePath = path;
    }

    private static void parseCssRules(String css)
    {
        // Rebuilding starts from an empty map, so a rule absent from css no longer resolves.
        if (!cssTypeMap.isEmpty())
        {
            cssTypeMap.clear();
        }
        String info = css.toLowerCase();
        int start = 0;
        int end = 0;
        int namePos = 0;
        int style = 0;
        while (true)
        {
            // Each '.' starts a name that ends at the next '{', and the body runs to the next '}';
            // a '.' with no '{' or '}' after it makes indexOf return -1 and substring throw. The
            // search resumes from the '{', so a '.' inside a body is read as a new name.
            namePos = info.indexOf('.', start);
            if (namePos == -1)
            {
                break;
            }
            // 下一次从'{'的位置继续查找
            start = info.indexOf('{', namePos);
            String cssName = info.substring(namePos + 1, start);

            end = info.indexOf('}', start);
            String cssText = info.substring(start, end);

            // Tested in this order by substring of the lowercased body: block with center 3, block
            // with right 2, other block 1, inline 4, float with right 6, other float 5, anything
            // else 1. "display:inline-block" contains "block" and so counts as block.
            if (cssText.indexOf("block") != -1)
            {
                if (cssText.indexOf("center") != -1)
                {
                    style = 3;
                }
                else if (cssText.indexOf("right") != -1)
                {
                    style = 2;
                }
                else
                {
                    style = 1;
                }
            }
            else if (cssText.indexOf("inline") != -1)
            {
                style = 4;
            }
            else if (cssText.indexOf("float") != -1)
            {
                if (cssText.indexOf("right") != -1)
                {
                    style = 6;
                }
                else
                {
                    style = 5;
                }

            }
            else
            {
                style = 1;
            }

            // A later rule with the same name overwrites the earlier one.
            cssTypeMap.put(cssName, (byte) style);
        }
    }

    private static byte lookupCssType(String key)
    {
        // 3 is returned when the map is empty or the key is absent. Names are stored lowercased
        // but the key is used as given, so class="BlockCenter" misses and gets 3.
        byte mStyle = 0x03;
        // //样式缓存区非空的情况下
        if (!cssTypeMap.isEmpty())
        {
            Byte type = (Byte) cssTypeMap.get(key);
            if (null == type)
            {
                mStyle = 0x03;
            }
            else
            {
                mStyle = type.byteValue();
            }
        }
        return mStyle;
    }
}
