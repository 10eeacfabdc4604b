/*
 * Passes a click on a block's more link to that block's onMoreClicked; AbstractBlockView creates
 * one for itself.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 
 * 更多按键监听器
 * 
 * 
 */
 class MoreClickListener implements View.OnClickListener {
	  final AbstractBlockView  owner;
      MoreClickListener(AbstractBlockView owner) {
      	this.owner = owner;
      }
        @Override
	public void onClick(View v) {
            owner.onMoreClicked();
        }
    }
