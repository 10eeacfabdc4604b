/*
 * Forwards a click to the setting view's listener as onClickAction, passing the BottomBarButton
 * stored as the clicked view's tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class DisplaySettingActionClickListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;
    
    DisplaySettingActionClickListener(ReaderDisplaySettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public void onClick(View v)
    {
        // With no listener registered, the click is dropped.
        if (settingView.settingListener != null)
        {
        	settingView.settingListener.onClickAction((BottomBarButton) v.getTag());
        }
    }
}
