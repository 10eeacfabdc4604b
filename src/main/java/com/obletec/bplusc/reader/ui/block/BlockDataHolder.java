/*
 * Holds a title, subtitle and item list for a block; clear() empties the list before dropping the
 * reference, so every field ends null.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;

/**
 * 用于存放Block用到的数据
 */
public class BlockDataHolder {

    /**
     * 标题
     */
    private String title;

    /**
     * 子标题
     */
    private String subtitle;

	/**
     * 存放的item
     */
    private ArrayList items;

    /**
     * 清除
     */
    public void clear() {
        title = null;
        subtitle = null;
        if (items != null){
        	items.clear();
        }                
        items = null;
    }
}
