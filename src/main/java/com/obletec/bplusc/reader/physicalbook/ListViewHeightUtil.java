/*
 * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
 * them. Nothing happens when no adapter is set.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtil
{

    public static void fitHeightToContent(ListView lv)
    {
        ListAdapter childAdapter = lv.getAdapter();
        if (childAdapter == null)
        {
            return;
        }
        
        int sumHeight = 0;
        for (int i = 0, size = childAdapter.getCount(); i < size; i++)
        {
            // Each row is built fresh, with no recycled view, and measured with no size limit.
            View cView = childAdapter.getView(i, null, lv);
            cView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            sumHeight += cView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        // Dividers only go between rows: three rows of 60 with a divider of 2 give 180 + 4 = 184.
        // With zero rows the height is 0, since the divider count is clamped at zero.
        lp.height = sumHeight + lv.getDividerHeight() * Math.max(0, childAdapter.getCount() - 1);
        lv.setLayoutParams(lp);
    }

}
