/*
 * Maps the checked format radio id (standard, compact or loose) to the BottomBarButton tagged on
 * that view of the setting view and reports it through onFormatChanged.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.renvilia.reader.qljx.R;

class FormatRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final ReaderDisplaySettingView settingView;
    
    FormatRadioListener(ReaderDisplaySettingView settingView) 
    {
        this.settingView = settingView;
    }
    
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        BottomBarButton button = null;
        
        switch (checkedId)
        {
            case R.id.reader_display_setting_format_standard:
                button = (BottomBarButton) settingView.formatStandard.getTag();
                break;
                
            case R.id.reader_display_setting_format_compact:
                button = (BottomBarButton) settingView.formatCompact.getTag();
                break;
                
            case R.id.reader_display_setting_format_loose:
                button = (BottomBarButton) settingView.formatLoose.getTag();
                break;
                
            // Any other id reaches the listener as a null button.
            default:
                break;
        }
        
        // Without a registered listener the change goes unreported, though the radio group itself
        // has already switched its checked item.
        if (null != settingView.settingListener)
        {
        	settingView.settingListener.onFormatChanged(button);
        }
    }
}
