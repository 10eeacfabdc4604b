/*
 * Holds one image's source path, pixel size, style code and two ratio values, filled by
 * ContentParser.parseImage and by setRatio. copy() and clone() return a field-by-field copy made
 * by Object.clone; every field is a primitive or an immutable string, so the copy does not change
 * with the original.
 */
package com.obletec.bplusc.reader.compose.element;

public class ImageElement extends BaseElement implements Cloneable
{
    /** 路径 */
    private String src   = null;
    /** 宽度 */
    private int    width  = 0;
    /** 高度 */
    private int    height = 0;
    /** 样式 */
    private byte   style  = 0;
    /** 行起点比例 */
    private float  ratioX = 0;
    /** 行尾点比例 */
    private float  ratioY = 0;

    /**
     * Only src is set here; width, height, style and both ratios stay 0 until their setters run.
     */
    public ImageElement(String src)
    {
        this.src = src;
    }

    /** 获取行尾Y比例 */
    public float getRatioY()
    {
        return ratioY;
    }

    /** 设置样式 */
    public void setStyle(byte style)
    {
        this.style = style;
    }

    /** 设置比例 */
    public void setRatio(float x, float y)
    {
        this.ratioX = x;
        this.ratioY = y;
    }

    /** 设置尺寸 */
    public void setSize(int w, int h)
    {
        this.width = w;
        this.height = h;
    }

    /** 获取行开始X比例 */
    public float getRatioX()
    {
        return ratioX;
    }

    /** 获取宽度 */
    public int getWidth()
    {
        return width;
    }

    /** 获取高度 */
    public int getHeight()
    {
        return height;
    }

    /** 获取路径 */
    public String getSrc()
    {
        return src;
    }

    /** 获取样式 */
    public byte getStyle()
    {
        return style;
    }

    /** 克隆一个新的图片对象 */
    public Object clone()
    {
        return this.copy();
    }

    /** 复制一个图片 */
    public ImageElement copy()
    {
        ImageElement obj = null;
        try
        {
            // The class implements Cloneable, so this succeeds and the null from the catch is not
            // returned.
            obj = (ImageElement) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return obj;
    }
}
