/*
 * Wraps an ArrayList of rank items, which stays null until setItems is called.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

public class RankItemList {
    private ArrayList items = null;
    public ArrayList getItems() {
        return items;
    }
    public void setItems(ArrayList items) {
        this.items = items;
    }
}
