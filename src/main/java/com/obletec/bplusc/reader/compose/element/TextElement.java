/*
 * One piece of paragraph content for rendering: its text, a type code, an optional node, an
 * in-paragraph index, a tag string and flags for starting or ending a paragraph. ContentParser
 * creates them with BlockType.TEXT for text and BlockType.TAG for img tags, passing null as node
 * in every case.
 */
package com.obletec.bplusc.reader.compose.element;

/**
 * 渲染块元素
 */
public class TextElement
{
    /** 缓存信息 */
    protected BaseElement node;


    /** 内容 */
    protected String      text;

    /** 段内索引 */
    protected int         index         = 0;

    /** 起始位置 */
    protected int         startPos;

    /** 结束位置 */
    protected int         endPos;

    /** 是否隐藏 */
    protected boolean         hidden = false;

    /** 类型 */
    protected int           type;

    /** 标签 */
    protected String         tag;
    
    
    // 处理头尾都是段首或者段尾的逻辑
    protected boolean fromParaHead=false;
    /**
     * Both flags default to false and change only through the setters; when a paragraph is split,
     * ContentParser gives the head flag to the first text piece only and the end flag to the last
     * text piece only.
     */
    protected boolean toParaEnd=false;
    
    
    public TextElement(String text , int type, BaseElement node, int index,String tag)
    {
        super();
        this.text = text;
        this.type = type;
        this.index = index;
        this.node = node;
        this.tag = tag;
        startPos=0;
        endPos=0;

        
    }

    public String getText()
    {
        return text;
    }


    public void setFromParaHead(boolean fromParaHead)
    {
        this.fromParaHead = fromParaHead;
    }


    public int getType()
    {
        return type;
    }

    public void setToParaEnd(boolean toParaEnd)
    {
        this.toParaEnd = toParaEnd;
    }


    /**
     * Depends on how the element was built: the img markup for image pieces, "" for text split
     * around images, the whole text for tag-free paragraphs, and null in txt mode.
     */
    public String getTag()
    {
        return tag;
    }

    public boolean isFromParaHead()
    {
        return fromParaHead;
    }
    
    public boolean isToParaEnd()
    {
        return toParaEnd;
    }
}
