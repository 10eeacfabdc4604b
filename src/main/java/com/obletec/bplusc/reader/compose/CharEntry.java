/*
 * Represents one positioned character of composed page text: its index into the page text, its x
 * and y coordinates and its width. copy() and clone() return a field-for-field copy, which is
 * independent because every field is a primitive.
 */
package com.obletec.bplusc.reader.compose;

public class CharEntry implements Cloneable
{
    public int     charIndex;
    public float   x;
    public float   y;
    public float   width;
    
    public CharEntry()
    {
        
    }
    
    public CharEntry(int charIndex, float x, float y, float width)
    {
        this.charIndex = charIndex;
        this.x = x;
        this.y = y;
        this.width = width;
    }
    
    @Override
    public Object clone()
    {
        return this.copy();
    }
    
    public CharEntry copy()
    {
        try
        {
            // Object.clone cannot throw here because the class implements Cloneable, so the null
            // return below is not reached.
            CharEntry ce = (CharEntry)super.clone();
            return ce;
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
}
