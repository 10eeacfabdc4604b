/*
 * Holds one layout block of a chapter: its text, size, offset, image attributes, index, a list of
 * image items, a list of lines and an optional page entry, all read and set through plain
 * accessors. copy() makes a shallow clone in which only attributes gets its own copy, so a block
 * and its copies share the items list, the lines list and the page entry. clear() empties and
 * drops both lists. hasImage() searches items first and then the page entry.
 */
package com.obletec.bplusc.reader.compose;

import com.obletec.bplusc.reader.compose.element.ImageElement;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.util.Iterator;
import java.util.List;

/**
 * 渲染块
 * 
 * 
 */
public class ComposeBlock implements Cloneable
{
    /**
     * 索引
     */
    public int       index;

    /**
     * Starts as an empty string, so getNote returns "" rather than null until setNote is called.
     */
    private String    note       = "";

    /**
     * Returns the stored list itself, not a copy; it is null before setLines and after clear().
     */
    public List      getLines()
                                {
                                    return lines;
                                }

    /**
     * The only reference field that copy() duplicates, through ChapterInfo.copy(); all other
     * reference fields are shared between a block and its copies.
     */
    public ChapterInfo attributes;

    public void setWidth(int w)
    {
        width = w;
    }

    public void setPageEntry(MebPageEntry pageEntry)
    {
        this.pageEntry = pageEntry;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setItems(List items)
    {
        this.items = items;
    }

    public String getText()
    {
        return text;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setAlt(String alt)
    {
        this.alt = alt;
    }

    public void setLines(List lines)
    {
        this.lines = lines;
    }

    // ///////////////
    // 获取数据
    // ///////////////
    public int getWidth()
    {
        return width;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setAlign(String align)
    {
        this.align = align;
    }

    public Object clone()
    {
        return this.copy();
    }

    public int getHeight()
    {
        return height;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getAlt()
    {
        return alt;
    }

    public void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }
    
    /**
     * Matches by substring of each source, so a path of "a.png" is found in "img/a.png". Every
     * entry in items is cast to ImageElement, so the list must hold only ImageElement objects or a
     * ClassCastException is thrown. When no item matches, the page entry answers, or the result is
     * false if there is none.
     */
    public boolean hasImage(String path)
    {
        if (items != null)
        {
            for (Iterator it = items.iterator(); it.hasNext();)
            {
                ImageElement ie = (ImageElement)it.next();
                if (ie.getSrc().contains(path))
                    return true;
            }
        }
        if (pageEntry == null)
            return false;
        return pageEntry.hasImage(path);
    }

    public List getItems()
    {
        return items;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getAlign()
    {
        return align;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getStyle()
    {
        return style;
    }

    /**
     * 节点块文本内容
     */
    private String           text;

    /**
     * 宽度
     */
    private int              width;

    /**
     * 高度
     */
    private int              height;

    public int               lineCount;

    /**
     * 偏移量
     */
    private int              offset;

    /**
     * 路径
     */
    private String           path;

    /**
     * 标签
     */
    private String           label;

    /**
     * 图片专用信息
     */
    private String           alt;

    /**
     * 图片专用信息
     */
    private String           align;

    /**
     * 图片样式
     */
    private String           style;

    /**
     * 图片元素集合
     */
    private List             items;

    private List             lines;

    public int               flags;

    public int               childCount;

    /** 图像专用，图像对应的pageEntry */
    private MebPageEntry     pageEntry;

    public String getPath()
    {
        return path;
    }

    /**
     * 复制渲染块
     */
    public ComposeBlock copy()
    {
        // super.clone() copies fields one by one, so lists, strings and pageEntry stay shared with
        // the original. Because the class implements Cloneable the clone call succeeds and the
        // null in the catch is not returned.
        ComposeBlock obj = null;
        try
        {
            obj = (ComposeBlock) super.clone();
            if (this.attributes != null)
            {
                obj.attributes = this.attributes.copy();
            }
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 释放
     */
    public void clear()
    {
        // The lists are emptied before the references are dropped, so a block made by copy() that
        // shares these lists sees them emptied too.
        if (lines != null)
        {
            lines.clear();
            lines = null;
        }
        if (items != null)
        {

            items.clear();
            items = null;
        }
    }

    public String getLabel()
    {
        return label;
    }

    public MebPageEntry getPageEntry()
    {
        return pageEntry;
    }

    public int getIndex() {
        return index;
    }

    public String getNote()
    {
        return note;
    }
}
