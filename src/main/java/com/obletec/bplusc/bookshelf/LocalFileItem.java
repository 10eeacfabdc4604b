/*
 * Immutable snapshot of one file or folder for the file list: its name without extension, child
 * count, formatted size, extension, stored path and folder flag, all read once from the file at
 * construction time.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

public class LocalFileItem 
{
    /**
     * Strings default to empty rather than null, so views bound from an item built with no file or
     * a missing file show blank text.
     */
    private String name = "";
    private int itemCount;
    private String sizeText = "";
    private String type = "";
    private String path = "";
    private boolean isDirectory;
    
    public LocalFileItem()
    {
        super();
    }
    public LocalFileItem(File file)
    {
        super();
        // For a null or missing file every field keeps its default: empty strings, a count of 0
        // and isDirectory false.
        if(file != null && file.exists())
        {
            name = LocalFileUtil.getFileNameWithoutExtension(file);
            itemCount = LocalFileUtil.countChildFiles(file);
            sizeText = LocalFileUtil.formatFileSize(file);
            type = LocalFileUtil.getFileExtension(file);
            path = LocalFileUtil.getFilePath(file);
            isDirectory = file.isDirectory();
        }
    }
    public String getName()
    {
        return name;
    }
   
    public int getItemCount()
    {
        return itemCount;
    }
    
    public String getSizeText()
    {
        return sizeText;
    }
    public String getType()
    {
        return type;
    }
    public String getPath()
    {
        return path;
    }
    public boolean isDirectory()
    {
        return isDirectory;
    }
}
