/*
 * Holds one rank catalog entry's id, name and type. RankMoreHandler matches ids against rankType
 * and also looks for entries of type "1".
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class RankCatalogItem {
	private String id;
	private String name;
	private String type;
	public String getType(){
	    return type;
	}
	public void setType(String type){
	    this.type=type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}	
}
