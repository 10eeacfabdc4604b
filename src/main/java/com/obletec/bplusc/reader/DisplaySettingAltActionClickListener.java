/*
 * Forwards a click to the setting view's listener as onClickAltAction, passing the BottomBarButton
 * stored as the clicked view's tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class DisplaySettingAltActionClickListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;
    
    DisplaySettingAltActionClickListener(ReaderDisplaySettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public void onClick(View v)
    {
        // With no listener registered, the click is dropped.
        if (settingView.settingListener != null)
        {
        	settingView.settingListener.onClickAltAction((BottomBarButton) v.getTag());
        }
    }
}
