/*
 * Plain container for the three lists behind the rank overview: catalog items, time items and type
 * groups. Setters store the given list reference and getters return it as is, with no copying and
 * no null handling.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

/**
 * 排行榜总列表item数据
 * 
 */
public class RankItemData
{
    private ArrayList catalogItems;
    private ArrayList timeItems;
    private ArrayList typeGroups;

    public ArrayList getCatalogItems()
    {
        return catalogItems;
    }

    public void setCatalogItems(ArrayList catalogItems)
    {
        this.catalogItems = catalogItems;
    }

    public ArrayList getTimeItems()
    {
        return timeItems;
    }

    public void setTimeItems(ArrayList timeItems)
    {
        this.timeItems = timeItems;
    }

    public ArrayList getTypeGroups()
    {
        return typeGroups;
    }

    public void setTypeGroups(ArrayList typeGroups)
    {
        this.typeGroups = typeGroups;
    }

}
