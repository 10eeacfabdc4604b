/*
 * Reports a tapped More view item to the view's actionCallback with the item's BottomBarButton
 * tag; clicks are dropped when no callback is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class MoreViewItemClickListener implements View.OnClickListener {
		final MoreView moreView;

		MoreViewItemClickListener(MoreView moreView) {
			this.moreView = moreView;
		}

		public void onClick(View v) {
			if (moreView.actionCallback != null) {
				moreView.actionCallback.onActionSelected((BottomBarButton) v.getTag());
			}
		}
	}
