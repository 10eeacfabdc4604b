/*
 * Describes font plugin 0303, found installed when its external-storage directory contains a .ttf
 * file. The escaped identifier is the font name; the font is in use when the reader's default font
 * preference equals it exactly.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

public class Plugin0303 extends AbsPluginBuilder
{
    @Override
    protected String getPluginId()
    {
        return "0303";
    }

    @Override
    protected String getIdentifier()
    {
        // The same string feeds fontName and the isInUse comparison, so both depend on it matching
        // the saved preference exactly.
        return "\u7fbf\u521b\u4f18\u5706K Regular";
    }

    @Override
    protected String getDirectory()
    {
        // The trailing separator is required because the manifest.xml path is formed by plain
        // concatenation.
        return "/sdcard/Reader_qljx/Fonts/yuan0303/";
    }

    @Override
    protected String getSize()
    {
        return "4.00M";
    }

    @Override
    protected int getIconResId()
    {
        return R.drawable.font_yuanti_example;
    }

    @Override
    protected int getNameResId()
    {
        return R.string.plug_in_name_0303_yuanti;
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
