/*
 * Holds a BlockDetail and clears it each time refresh runs.
 */
package com.obletec.bplusc.reader.ui.block;

public class BlockRefresher
{
	private BlockDetail loader;
	
	public BlockRefresher(BlockDetail loader)
	{
		this.loader = loader;
	}
	
	public void refresh()
	{
		loader.clear();
	}
}
