package com.obletec.bplusc.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;

/**
 * One plugin's catalogue entry: fixed metadata from its builder or the plugin list reply, plus
 * its install and download state.
 */
public class PluginInfoData implements Parcelable
{
    public static final Parcelable.Creator CREATOR = new PluginInfoDataCreator();

    public String pluginId;
    public String identifier;
    public String packageName;
    public String fontName;
    public String plugName;
    public String updateMessage;
    public String size;
    public String totalSize;
    public String downloadSize;
    public String progress;
    public String directory;
    public String localPath;
    public String filePath;
    public String apkPath;
    public String format;
    public String downloadUrl;
    public String version;
    public int iconResId;
    public int nameResId;
    public int downloadId;
    public PluginType type;
    public PluginState state;
    public boolean installed;
    public boolean inUse;

    public PluginInfoData()
    {
    }

    PluginInfoData(Parcel in)
    {
        String[] texts = in.createStringArray();
        pluginId = texts[0];
        identifier = texts[1];
        packageName = texts[2];
        fontName = texts[3];
        plugName = texts[4];
        updateMessage = texts[5];
        size = texts[6];
        totalSize = texts[7];
        downloadSize = texts[8];
        progress = texts[9];
        directory = texts[10];
        localPath = texts[11];
        filePath = texts[12];
        apkPath = texts[13];
        format = texts[14];
        downloadUrl = texts[15];
        version = texts[16];
        iconResId = in.readInt();
        nameResId = in.readInt();
        downloadId = in.readInt();
        type = (PluginType) in.readSerializable();
        state = (PluginState) in.readSerializable();
        installed = in.readInt() != 0;
        inUse = in.readInt() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringArray(new String[] {pluginId, identifier, packageName, fontName, plugName,
                updateMessage, size, totalSize, downloadSize, progress, directory, localPath,
                filePath, apkPath, format, downloadUrl, version});
        dest.writeInt(iconResId);
        dest.writeInt(nameResId);
        dest.writeInt(downloadId);
        dest.writeSerializable(type);
        dest.writeSerializable(state);
        dest.writeInt(installed ? 1 : 0);
        dest.writeInt(inUse ? 1 : 0);
    }
}
