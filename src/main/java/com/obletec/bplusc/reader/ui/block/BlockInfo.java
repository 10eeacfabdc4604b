/*
 * Holds a block name and exposes it through a getter; nothing shown sets it.
 */
package com.obletec.bplusc.reader.ui.block;

public class BlockInfo {
	
	 /**
     * 名称
     */
	private String name;
	 
	 //get方法
	 public String getName() {
			return name;
	}
}
