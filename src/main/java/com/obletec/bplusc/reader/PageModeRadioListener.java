/*
 * Maps the checked page-mode radio id (smooth, simulate, translate or none) to the BottomBarButton
 * tagged on the matching view of the setting view and reports it through onPageModeChanged.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.renvilia.reader.qljx.R;

class PageModeRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final ReaderDisplaySettingView settingView;
    
    PageModeRadioListener(ReaderDisplaySettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Stays null for an unmatched id, and that null is still delivered to the listener.
        BottomBarButton button = null;
        switch (checkedId)
        {
            case R.id.reader_display_setting_pagemode_smooth:
                button = (BottomBarButton) settingView.pageSmooth.getTag();
                break;

            case R.id.reader_display_setting_pagemode_simulate:
                button = (BottomBarButton) settingView.pageSimulate.getTag();
                break;

            case R.id.reader_display_setting_pagemode_translate:
                button = (BottomBarButton) settingView.pageTranslate.getTag();
                break;
                
            case R.id.reader_display_setting_pagemode_none:
                button = (BottomBarButton) settingView.pageNone.getTag();
                break;

            default:
                break;
        }
        
        // Without a listener the radio selection still changes on screen but nothing else is told.
        if (settingView.settingListener != null)
        {
        	settingView.settingListener.onPageModeChanged(button);
        }
    }
}
