/*
 * Raw Parcelable.Creator for PluginInfoData. createFromParcel rebuilds an object through the
 * PluginInfoData(Parcel) constructor, and newArray allocates a typed, null-filled array of the
 * requested size.
 */
package com.obletec.bplusc.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PluginInfoDataCreator implements Parcelable.Creator
{
    public PluginInfoData readInfo(Parcel source)
    {
        return new PluginInfoData(source);
    }

    public PluginInfoData[] newInfoArray(int size)
    {
        return new PluginInfoData[size];
    }

    @Override
    public Object createFromParcel(Parcel in)
    {
        return readInfo(in);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newInfoArray(size);
    }
}
