/*
 * Keeps the blocks on the four sides of the current one. Each setter stores a copy of the given
 * block, or clears the slot on null, so later field changes on the caller's block don't reach the
 * stored one. getBottomEntry and getLeftEntry also return copies, while the public fields give the
 * stored objects; copies are shallow and still share their lists. clear() only drops the
 * references.
 */
package com.obletec.bplusc.reader.compose;

/**
 *  记录渲染引擎上下左右的渲染块
 * 
 */
public class EntryHolder{

	/**
	 * 上一个节点
	 */
	public ComposeBlock topEntry;

	/**
	 * 下一个节点
	 */
	public ComposeBlock bottomEntry;

	/**
	 * 左节点
	 */
	public ComposeBlock leftEntry;

	/**
	 * 右节点
	 */
	public ComposeBlock rightEntry;
	

	/**
	 * 下一个节点
	 */
	public ComposeBlock getBottomEntry()
	{
		return bottomEntry != null ? bottomEntry.copy() : null;
	}

	/**
	 * 左节点
	 */
	public void setLeftEntry(ComposeBlock entry)
	{
		leftEntry = null;
		if (entry != null)
		{
			leftEntry = entry.copy();
		}
	}

	/**
	 * 左节点
	 */
	public ComposeBlock getLeftEntry()
	{
		return leftEntry != null ? leftEntry.copy() : null;
	}

	/**
	 * 右节点
	 */
	public void setRightEntry(ComposeBlock entry)
	{
		rightEntry = null;
		if (entry != null)
		{
			rightEntry = entry.copy();
		}
	}


	public void clear()
	{
		leftEntry=null;
		rightEntry=null;
		topEntry=null;
		bottomEntry=null;

	}

	/**
	 * 下一个节点
	 */
	public void setBottomEntry(ComposeBlock entry)
	{
		bottomEntry = null;
		if (entry != null)
		{
			bottomEntry = entry.copy();
		}
	}
	
	/**
	 * 上一个节点
	 */
	public void setTopEntry(ComposeBlock entry)
	{
		topEntry = null;
		if (entry != null)
		{
			topEntry = entry.copy();
		}
	}

}
