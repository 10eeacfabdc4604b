/*
 * Handles taps on the author block's top text; it tests the block's authorId for null, and neither
 * branch performs any action.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

class AuthorRecommendClickListener implements View.OnClickListener
{
	final AuthorRecommendBlock block;
	
	AuthorRecommendClickListener(AuthorRecommendBlock block)
	{
		this.block = block;
	}

	@Override
	public void onClick(View view)
	{
		if (block.authorId==null)
		{
			
		}
		else
		{
			
		}
	}
}
