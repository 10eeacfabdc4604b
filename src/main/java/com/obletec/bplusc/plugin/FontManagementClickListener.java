/*
 * Opens the font management screen when the button it is attached to is clicked. It uses the held
 * PluginManagement as the Context for an explicit Intent and starts the activity from that same
 * object.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

/**
 * @ClassName: FontManagementClickListener
 * @Description: 字体管理Button getOnClickListener
 */
class FontManagementClickListener implements android.view.View.OnClickListener
{
    final PluginManagement pluginManagement;

    FontManagementClickListener(PluginManagement pluginManagement)
    {
        this.pluginManagement = pluginManagement;
    }

    @Override
    public void onClick(View v)
    {
        Intent fmIntent = new Intent(pluginManagement, FontManagement.class);
        pluginManagement.startActivity(fmIntent);
    }
}
