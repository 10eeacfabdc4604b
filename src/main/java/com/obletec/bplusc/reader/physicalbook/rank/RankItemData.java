package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

/**
 * 排行榜总列表item数据
 * 
 */
public class RankItemData
{
    /**
     * Plain holder. The setters keep the given lists without copying, and the getters return those
     * same lists.
     */
    private ArrayList coverKeys;
    private ArrayList contentIds;
    private ArrayList itemList;

    public ArrayList getCoverKeys()
    {
        return coverKeys;
    }

    public void setCoverKeys(ArrayList coverKeys)
    {
        this.coverKeys = coverKeys;
    }

    public ArrayList getContentIds()
    {
        return contentIds;
    }

    public void setContentIds(ArrayList contentIds)
    {
        this.contentIds = contentIds;
    }

    public ArrayList getItemList()
    {
        return itemList;
    }

    public void setItemList(ArrayList itemList)
    {
        this.itemList = itemList;
    }

}
