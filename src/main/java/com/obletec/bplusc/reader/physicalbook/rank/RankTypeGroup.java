/*
 * Holds one rank type group: an id, a name and a list of entries. RankMoreHandler matches group
 * ids against rankType and uses the first group's id when rankType is empty.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import java.util.ArrayList;

//榜单动态类型
public class RankTypeGroup {
    private String id;
    private String name;
    private ArrayList items;
    public ArrayList getItems(){
        return items;
    }
    public void setId(String Id)
     {
     this.id = Id; 
     }
    public void setItems(ArrayList items) {
        this.items = items;
    }
    public String getId() {
        return id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    
}
