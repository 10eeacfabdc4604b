/*
 * Opens the detail screen for one plugin. The clicked view's tag must be that plugin's
 * PluginInfoData, whose pluginId is passed as the PLUGIN_ID_TAG extra; a missing tag or a tag of
 * another type makes the cast or field read throw.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * @ClassName: PluginInfoClickListener
 * @Description: 插件详细信息Item的单击响应
 */
class PluginInfoClickListener implements View.OnClickListener
{
    final PluginManagement pluginManagement;

    PluginInfoClickListener(PluginManagement pluginManagement)
    {
        this.pluginManagement = pluginManagement;
    }

    @Override
    public void onClick(View v)
    {
        PluginInfoData data = (PluginInfoData) v.getTag();

        Intent intent = new Intent(pluginManagement, PluginInfo.class);
        intent.putExtra("PLUGIN_ID_TAG", data.pluginId);
        pluginManagement.startActivity(intent);
    }
}
