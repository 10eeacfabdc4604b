/*
 * Turns a plugin's fixed description into a PluginInfoData snapshot. Subclasses supply the
 * constants through the abstract getters, and buildPluginInfo copies them. It then asks
 * isInstalled whether the package, directory or font file is present, and merges the stored
 * download record from loadConfig. Finally it picks a state: USING or CAN_USE when the plugin is
 * installed, otherwise a download state from resolveState. The private version field is shared
 * state that only isInstalled writes, from the package's versionName or from the directory's
 * manifest.xml through readUpdateVersion.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Xml;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class AbsPluginBuilder
{
    /**
     * Starts null and is overwritten only when isInstalled finds a matching package or a manifest
     * updateVersion entry.
     */
    private String version;

    /**
     * Final, so every subclass gets the same assembly order. Installed state, version and download
     * record are queried again on each call, so a fresh call reflects current disk, package and
     * config contents.
     */
    public final PluginInfoData buildPluginInfo(Context context)
    {
        PluginInfoData data = new PluginInfoData();
        data.pluginId = getPluginId();
        data.identifier = getIdentifier();
        // a font's identifier is the font name the reader is set to
        data.fontName = getIdentifier();
        data.size = getSize();
        data.directory = getDirectory();
        data.iconResId = getIconResId();
        data.nameResId = getNameResId();
        data.type = getType();
        // Must run before version is copied on the next line, because isInstalled is what fills
        // the version field.
        data.installed = isInstalled(context);
        data.version = version;

        loadConfig(data);

        if (data.installed)
        {
            // Only installed plugins ask isInUse, so a plugin that is not installed is never
            // marked USING, even if the preferences name it.
            if (isInUse())
            {
                data.state = PluginState.USING;
            }
            else
            {
                data.state = PluginState.CAN_USE;
            }
        }
        else
        {
            resolveState(data);
        }

        return data;
    }

    /**
     * Decides installation by type. Apk plugins and skins need a package whose name equals the
     * identifier, zip plugins need a non-empty directory, and fonts need a .ttf file in the
     * directory. A null directory, or a type without a case here, yields false.
     */
    private boolean isInstalled(Context context)
    {
        boolean isInstalled = false;

        switch (getType())
        {
            case APK_PLUG_IN:
            case SKIN:
            {
                // Flag 0 asks for basic package data only, which still includes packageName and
                // versionName.
                List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);

                for (PackageInfo info : list)
                {
                    if (info.packageName.equals(getIdentifier()))
                    {
                        version = info.versionName;
                        isInstalled = true;
                        break;
                    }
                }
            }
                break;
            case ZIP_PLUG_IN:
            {
                String dir = getDirectory();

                if (dir != null)
                {
                    // listFiles returns null when the path is missing or is not a directory, which
                    // the next check handles.
                    File[] fileList = new File(dir).listFiles();

                    if ((fileList != null) && (fileList.length > 0))
                    {
                        // Any file at all counts as installed. The version then comes from
                        // manifest.xml and stays as before if that file is missing or lacks the
                        // tag.
                        readUpdateVersion();
                        isInstalled = true;
                    }
                }
            }
                break;
            case FONT:
            {
                String dir = getDirectory();

                if (dir != null)
                {
                    File[] fileList = new File(dir).listFiles();

                    if ((fileList != null) && (fileList.length > 0))
                    {
                        for (File file : fileList)
                        {
                            // The suffix test is case-sensitive, so a file ending in .TTF does not
                            // count; the first match ends the scan.
                            if (file.getName().endsWith(".ttf"))
                            {
                                readUpdateVersion();
                                isInstalled = true;
                                break;
                            }
                        }
                    }
                }
            }
                break;
        }

        return isInstalled;
    }

    protected abstract boolean isInUse();

    /**
     * Reads four saved values for this plugin id from the download config. resolveState checks
     * totalSize and downloadSize for null, treating absence as no download record.
     */
    private void loadConfig(PluginInfoData data)
    {
        data.totalSize = HttpUtils.getConfigValue(getPluginId(), "totalSize");
        data.downloadSize = HttpUtils.getConfigValue(getPluginId(), "downloadSize");
        data.localPath = HttpUtils.getConfigValue(getPluginId(), "localPath");
        data.downloadUrl = HttpUtils.getConfigValue(getPluginId(), "url");
    }

    /**
     * Chooses a download state from stored sizes compared as strings. With totalSize "5.0" and
     * downloadSize "5.0", an existing localPath file gives CAN_INSTALL. The same sizes with the
     * file gone reset downloadSize to "0.0" and give CAN_DOWNLOAD. "5.0" against "2.5" defers to
     * the stored status.
     */
    private void resolveState(PluginInfoData data)
    {
        if ((data.totalSize != null) && (data.downloadSize != null))
        {
            if (data.totalSize.equals(data.downloadSize))
            {
                if (data.localPath == null)
                {
                    // The download counts as complete but no file is recorded, so progress is
                    // reset to zero before offering a new download.
                    data.downloadSize = "0.0";
                    data.state = PluginState.CAN_DOWNLOAD;
                }
                else
                {
                    File file = new File(data.localPath);

                    if (file.exists())
                    {
                        data.state = PluginState.CAN_INSTALL;
                    }
                    else
                    {
                        data.downloadSize = "0.0";
                        data.state = PluginState.CAN_DOWNLOAD;
                    }
                }
            }
            else
            {
                // stored download status: "0" downloading, "1" paused, "2" downloadable again
                String status = HttpUtils.getConfigValue(getPluginId(), "status");

                // A status other than these three codes leaves state untouched.
                if (status.equals("0"))
                {
                    data.state = PluginState.DOWNLOADING;
                }
                else if (status.equals("1"))
                {
                    data.state = PluginState.PAUSE;
                }
                else if (status.equals("2"))
                {
                    data.state = PluginState.CAN_DOWNLOAD;
                }
            }
        }
        else
        {
            // Without both size records no download was ever tracked, so the plugin is offered for
            // download.
            data.state = PluginState.CAN_DOWNLOAD;
        }
    }

    // Reads the "updateVersion" entry of the plugin directory's manifest.xml into version.
    private void readUpdateVersion()
    {
        String dir = getDirectory();

        if (dir != null)
        {
            // Plain concatenation, so the directory must end with a separator, as each non-null
            // subclass directory does.
            String manifestPath = dir + "manifest.xml";
            FileInputStream fileStream = null;
            InputStreamReader reader = null;
            XmlPullParser parser = Xml.newPullParser();

            try
            {
                fileStream = new FileInputStream(manifestPath);
                reader = new InputStreamReader(fileStream);
                parser.setInput(reader);

                int eventType = parser.getEventType();

                loop:
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                        {
                            // Only the first updateVersion start tag is read. nextText returns its
                            // text content and the labeled break ends the scan at once.
                            if (parser.getName().equals("updateVersion"))
                            {
                                version = parser.nextText();
                                break loop;
                            }
                        }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fileStream != null)
                    {
                        fileStream.close();
                        fileStream = null;
                    }
                    if (reader != null)
                    {
                        reader.close();
                        reader = null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Key under which loadConfig and resolveState read this plugin's download record.
     */
    protected abstract String getPluginId();

    /**
     * Package name for apk plugins and skins, matched in isInstalled; font name for fonts,
     * compared in their isInUse.
     */
    protected abstract String getIdentifier();

    /**
     * Must end with a separator because readUpdateVersion appends manifest.xml directly. May be
     * null when the type does not use a directory.
     */
    protected abstract String getDirectory();

    protected abstract String getSize();

    protected abstract int getIconResId();

    protected abstract int getNameResId();

    protected abstract PluginType getType();
}
