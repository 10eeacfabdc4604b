/*
 * Switches the display-setting view to its expanded panel: the more button, background and line
 * layouts are hidden, while the format, page-mode, theme and font layouts are shown. Clicking
 * again leaves the same state.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;
    
    ShowPanelClickListener(ReaderDisplaySettingView settingView)
    {
        this.settingView = settingView;
    }
    
    public void onClick(View v)
    {
        settingView.moreButton.setVisibility(View.GONE);
        settingView.bgLayout.setVisibility(View.GONE);
        settingView.lineLayout.setVisibility(View.GONE);
        settingView.formatLayout.setVisibility(View.VISIBLE);
        settingView.pageModeLayout.setVisibility(View.VISIBLE);
        settingView.themeLayout.setVisibility(View.VISIBLE);
        settingView.fontLayout.setVisibility(View.VISIBLE);
    }
}
