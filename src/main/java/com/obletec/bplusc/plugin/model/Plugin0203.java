/*
 * Describes plugin 0203 as a zip plugin in its own fixed app data directory. It needs no
 * identifier, since a non-empty directory means installed and the version is taken from
 * manifest.xml inside it.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.renvilia.reader.qljx.R;

public class Plugin0203 extends AbsPluginBuilder
{
    @Override
    protected String getPluginId()
    {
        return "0203";
    }

    @Override
    protected String getIdentifier()
    {
        return null;
    }

    @Override
    protected String getDirectory()
    {
        return "/data/data/com.renvilia.reader.qljx/Plugins/pdf/";
    }

    @Override
    protected String getSize()
    {
        return "2.84M";
    }

    @Override
    protected int getIconResId()
    {
        return R.drawable.setting_plugin_icon_video;
    }

    @Override
    protected int getNameResId()
    {
        return R.string.plug_in_name_pdf;
    }

    @Override
    protected PluginType getType()
    {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected boolean isInUse()
    {
        // Always true, so an installed copy is always shown as USING.
        return true;
    }
}
