/*
 * Collects a block's text entries, titles and descriptions in three separate lists. Each list is
 * created on the first non-null add, null arguments are skipped, and each getter returns the live
 * list, or null while nothing has been added to it.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;

/**
 * 板块的文字条目、标题与描述列表
 */
public class BlockItems {

    /**
     * The three lists grow independently, so equal indexes need not refer to the same entry.
     */
    private ArrayList items;

    private ArrayList titles;

    private ArrayList descriptions;

    public ArrayList getItems() {
        return items;
    }

    public void addItem(BlockTextInfo blockTextInfo) {
        if (blockTextInfo != null) {
            if (null == items) {
                items = new ArrayList();
            }
            items.add(blockTextInfo);
        }
    }

    public void addTitle(String blockTitle) {
        if (blockTitle != null) {
            if (null == titles) {
                titles = new ArrayList();
            }
            titles.add(blockTitle);
        }
    }

    public ArrayList getTitles() {
        return titles;
    }

    public void addDescription(String blockDescription) {
        if (blockDescription != null) {
            if (null == descriptions) {
                descriptions = new ArrayList();
            }
            descriptions.add(blockDescription);
        }
    }

    public ArrayList getDescriptions() {
        return descriptions;
    }

}
