/*
 * Collects parsed rank items. addItem skips null items and creates the list on the first non-null
 * one, so getItems returns null until then; a count is stored alongside.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

public class RankListResult{
	
	private int count;
	private ArrayList items = null;
	
	public ArrayList getItems() {
        return items;
    }
	
	public void setCount(int count) {
        this.count = count;
    }
	
	public void addItem(RankItem2 item) {
	    if (item != null) {
	        if (items == null) {
	            items = new ArrayList<RankItem2>();
	        }
	        items.add(item);
	        
	    }
	}
	
}
