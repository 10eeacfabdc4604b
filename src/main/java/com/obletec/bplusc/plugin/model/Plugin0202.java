/*
 * Describes plugin 0202 as a zip plugin installed into a fixed app data directory. It has no
 * identifier because installation is judged by that directory being non-empty. Its version is read
 * from the directory's manifest.xml.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.renvilia.reader.qljx.R;

public class Plugin0202 extends AbsPluginBuilder
{
    @Override
    protected String getPluginId()
    {
        return "0202";
    }

    @Override
    protected String getIdentifier()
    {
        return null;
    }

    @Override
    protected String getDirectory()
    {
        return "/data/data/com.renvilia.reader.qljx/Plugins/video/";
    }

    @Override
    protected String getSize()
    {
        return "0.84M";
    }

    @Override
    protected int getIconResId()
    {
        return R.drawable.setting_plugin_icon_video;
    }

    @Override
    protected int getNameResId()
    {
        return R.string.plug_in_name_video;
    }

    @Override
    protected PluginType getType()
    {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected boolean isInUse()
    {
        // Always true, so once installed this plugin is reported as USING rather than CAN_USE.
        return true;
    }
}
