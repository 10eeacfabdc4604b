/*
 * Describes font plugin 0302, stored in its own external-storage directory and counted as
 * installed when a .ttf file appears there. The escaped identifier doubles as the font name that
 * the default font preference must equal for USING.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

public class Plugin0302 extends AbsPluginBuilder
{
    @Override
    protected String getPluginId()
    {
        return "0302";
    }

    @Override
    protected String getIdentifier()
    {
        // The preference comparison in isInUse is exact, so this string must match the saved
        // default font character for character.
        return "\u6c49\u4eea\u6977\u4f53K Regular";
    }

    @Override
    protected String getDirectory()
    {
        // Ends with a separator so the base class can append manifest.xml to read the version.
        return "/sdcard/Reader_qljx/Fonts/kai0302/";
    }

    @Override
    protected String getSize()
    {
        return "9.32M";
    }

    @Override
    protected int getIconResId()
    {
        return R.drawable.font_kaiti_example;
    }

    @Override
    protected int getNameResId()
    {
        return R.string.plug_in_name_0302_kaiti;
    }

    @Override
    protected PluginType getType()
    {
        return PluginType.FONT;
    }

    @Override
    protected boolean isInUse()
    {
        return ReaderPreferences.getDefaultFont().equals(getIdentifier());
    }
}
