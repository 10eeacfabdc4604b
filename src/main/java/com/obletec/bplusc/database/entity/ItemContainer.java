package com.obletec.bplusc.database.entity;

import java.util.ArrayList;
import java.util.List;

/** A list of bookmark items; code holds the total record count, label the user. */
public class ItemContainer {
	public int code;
	public String label;
	private final List<ItemWithDetail> items = new ArrayList<ItemWithDetail>();

	public void addItem(ItemWithDetail item) {
		items.add(item);
	}

	public ItemWithDetail getItem(int index) {
		return items.get(index);
	}

	public int getItemCount() {
		return items.size();
	}
}
