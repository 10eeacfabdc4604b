/*
 * Holds one block's index and three lists (covers, banners, list entries) that are created on
 * first use. The add methods skip null arguments, so each getter returns null until its first
 * non-null add.
 */
package com.obletec.bplusc.reader.ui.block;

import java.io.Serializable;
import java.util.ArrayList;

public class BlockData implements Serializable{

	/** block的序号*/
	private int index = 0;
	
	/** 此block中的封面数据 ，若无则为null*/
	private ArrayList coverItems;
	
	/** 此block中的banner数据，若无则为null*/
	private ArrayList bannerItems;
	
	/** 此block中的列表展示数据，若无则为null */
	private ArrayList listItems;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The list is created on the first non-null cover. A null argument leaves it unchanged,
	 * possibly still null.
	 */
	public void addCoverItem(CategoryInfo cover){
		if(cover!=null){
			if(coverItems==null){
				coverItems = new ArrayList();
			}
			coverItems.add(cover);
		}
	}
	/**
	 * 加入列表项
	 * @param content
	 */
	public void addListItem(ContentInfo content){
		if(content!=null){
			if(listItems==null){
				listItems = new ArrayList();
			}
			listItems.add(content);
		}
	}
	
	/**
	 * 加入banner项
	 * @param banner
	 */
	public void addBannerItem(KeyValuePair banner){
		if(banner!=null){
			if(bannerItems==null){
				bannerItems = new ArrayList();
			}
			bannerItems.add(banner);
		}
	}
	
	/**
	 * Callers must handle null here, because a list that never received an item was never created.
	 */
	public ArrayList getCoverItems() {
		return coverItems;
	}
	public ArrayList getBannerItems() {
		return bannerItems;
	}
	public ArrayList getListItems() {
		return listItems;
	}
	
	
	
}
