/*
 * Describes plugin 0101 as a skin, judged installed when a package whose name equals the
 * identifier is present. It needs no directory, so getDirectory returns null and the version comes
 * from that package's versionName.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

public class Plugin0101 extends AbsPluginBuilder
{
    @Override
    protected String getPluginId()
    {
        return "0101";
    }

    @Override
    protected String getIdentifier()
    {
        return "com.renvilia.reader.skin.night";
    }

    @Override
    protected String getDirectory()
    {
        return null;
    }

    @Override
    protected String getSize()
    {
        return "0.84M";
    }

    @Override
    protected int getIconResId()
    {
        return R.drawable.setting_skin_icon_night;
    }

    @Override
    protected int getNameResId()
    {
        return R.string.skin_manage_name_night;
    }

    @Override
    protected PluginType getType()
    {
        return PluginType.SKIN;
    }

    @Override
    protected boolean isInUse()
    {
        // The stored skin mode must hold this exact package name string for the skin to count as
        // in use.
        return ReaderPreferences.getSkinMode().equals(getIdentifier());
    }
}
