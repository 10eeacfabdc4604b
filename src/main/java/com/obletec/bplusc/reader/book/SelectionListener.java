/*
 * Positions the two selection handles and shows or hides the share toolbar as the HTML viewer
 * reports selection changes. The toolbar is hidden when a selection starts, and the handles move
 * on each range update. When the selection ends, the pickers are laid out and the toolbar is
 * shown.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.neusoft.html.SelectStatusNotify;

/**
 * 文本选择状态监听类
 */
class SelectionListener implements SelectStatusNotify {

	final ContentDisplayView view;
	
	SelectionListener(ContentDisplayView view) {
		this.view = view;
	}

	@Override
	public void onSelectClear() {
		// do nothing
	}

	@Override
	public void onSelectStart() {
		view.shareToolBar.setToolbarVisibility(View.GONE);
	}

	@Override
	public void onSelectRange(PointF endPoint, float endHeight, PointF startPoint, float startHeight) {
		// Adjusts the handle width for screens other than 480 or 540 pixels wide. Examples: width
		// 720 gives offset -5 and pickerWidth 24; width 240 gives offset 9 and pickerWidth 10;
		// width 400 gives pickerWidth 12. At 480 or 540, the current pickerWidth is kept.
		if (view.displayMetrics.widthPixels != 480 && view.displayMetrics.widthPixels != 540) {
			int offset = 7;
			if ((480 - view.displayMetrics.widthPixels) > 200) {
				offset += 2;
			} else if ((480 - view.displayMetrics.widthPixels) < 0){
				offset = -5;
			}
			view.pickerWidth = 19 - offset;
		}
		
		view.selectable = true;
	    view.statusBar.setShareHintVisible(true);
		view.pickerBegin.setVisibility(View.VISIBLE);
		view.pickerEnd.setVisibility(View.VISIBLE);

		view.pageLayout.setPassThroughTouch(true);
		RelativeLayout.LayoutParams beginParams = (RelativeLayout.LayoutParams) view.pickerBegin.getLayoutParams();
		RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) view.pickerEnd.getLayoutParams();
		
		int[] location = view.layoutView.getLocation();
		
		// The begin handle uses endPoint and endHeight, and the end handle uses startPoint and
		// startHeight; each height adds lineGap to the reported line height.
		view.pickerBeginHeight = (int) (view.lineGap + endHeight);
		view.pickerEndHeight = (int) (view.lineGap + startHeight);
		

		beginParams.height = view.pickerBeginHeight;
		endParams.height = view.pickerEndHeight;

		// Margins become screen positions by adding the layout view's location and shifting left
		// by pickerWidth. The begin handle is raised by its full height, and the end handle is
		// also raised by its full height but moved back down by lineGap.
		beginParams.leftMargin = (int) endPoint.x + location[0] - view.pickerWidth;
		beginParams.topMargin = (int) endPoint.y + location[1] - view.pickerBeginHeight;

		endParams.leftMargin = (int) startPoint.x + location[0] - view.pickerWidth;
		endParams.topMargin = (int) startPoint.y + location[1] - view.pickerEndHeight + view.lineGap ;

		view.pickerBegin.setLayoutParams(beginParams);
		view.pickerEnd.setLayoutParams(endParams);
		
		if (view.shareToolBar.getVisibility() == View.VISIBLE) {
			view.layoutPickers();
		}
	}

	@Override
	public void onSelectEnd() {
		view.layoutPickers();
		view.shareToolBar.setToolbarVisibility(View.VISIBLE);
	}
}
