/*
 * Applies the theme described by the clicked view's BottomBarButton tag, then reports the same
 * button through onItemClicked.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class DisplaySettingItemClickListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;
    
    DisplaySettingItemClickListener(ReaderDisplaySettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public void onClick(View v)
    {
        // The theme changes even when no listener is registered, and before any listener hears of
        // it.
        settingView.applyTheme((BottomBarButton) v.getTag());
        if (settingView.settingListener != null)
        {
        	settingView.settingListener.onItemClicked((BottomBarButton) v.getTag());
        }
    }
}
