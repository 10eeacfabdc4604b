package com.obletec.bplusc.reader.compose;

/**
 * 单段文字的数据结构
 */
public class ParagraphEntry
{
    /** 内容 */
    private String  content;
    /** 该段文字是否是段首文字 */
    private boolean fromParaHead;
    /** 该段文字是否是段尾文字 */
    private boolean toParaEnd;

    /**
     * 构造函数
     */
    public ParagraphEntry()
        {
        }

    /**
     * 构造函数
     * 
     * @param content 段落文字
     */
    public ParagraphEntry(String content)
    {
        // Both paragraph-edge flags start false until set.
        this.content = content;
    }

    /**
     * 得到内容
     * 
     * @return mContent 内容
     */
    public String getContent()
    {
        // This is null when the entry was built with the no-arg constructor. The non-txt path of
        // ContentParser calls methods on it, so content must be set before parsing.
        return content;
    }

    /**
     * 设置该段文字是否是段首文字
     * 
     * @param fromParaHead true(是)、false(否)
     */
    public void setFromParaHead(boolean fromParaHead)
     {
        this.fromParaHead = fromParaHead;
     }

    /**
     * 设置该段文字是否是段尾文字
     * 
     * @param toParaEnd true(是)、false(否)
     */
    public void setToParaEnd(boolean toParaEnd)
     {
        this.toParaEnd = toParaEnd;
    }

    /**
     * 该段文字是否是段首文字
     * 
     * @return true(是)、false(否)
     */
    public boolean isFromParaHead()
    {
        return fromParaHead;
    }

    /**
     * 该段文字是否是段尾文字
     * 
     * @return true(是)、false(否)
     */
    public boolean isToParaEnd()
    {
        return toParaEnd;
    }

    @Override
    public String toString()
    {
        return "ParagraphEntry[mContent = " + content + ", mIsFromParaHead = "
                + fromParaHead + ", mIsToParaEnd = " + toParaEnd + "]";
    }
}
