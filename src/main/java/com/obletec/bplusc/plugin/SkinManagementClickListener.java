/*
 * Opens the skin management screen on click. It builds an explicit Intent with the held
 * PluginManagement as its Context and starts the activity from that same object.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

/**
 * @ClassName: SkinManagementClickListener
 * @Description: 皮肤管理Button getOnClickListener
 */
class SkinManagementClickListener implements android.view.View.OnClickListener
{
    final PluginManagement pluginManagement;

    SkinManagementClickListener(PluginManagement pluginManagement)
    {
        this.pluginManagement = pluginManagement;
    }

    @Override
    public void onClick(View v)
    {
        Intent skinManagementIntent = new Intent(pluginManagement, SkinManagement.class);
        pluginManagement.startActivity(skinManagementIntent);
    }
}
