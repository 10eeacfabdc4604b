package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** A request's cached answer (as JSON) with its result bundle. */
public class BlockParcel implements Parcelable {
	private final String content;
	public Bundle bundle;

	public BlockParcel(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(content);
		out.writeBundle(bundle);
	}

	public static final Creator<BlockParcel> CREATOR = new Creator<BlockParcel>() {
		public BlockParcel createFromParcel(Parcel in) {
			BlockParcel p = new BlockParcel(in.readString());
			p.bundle = in.readBundle(BlockParcel.class.getClassLoader());
			return p;
		}

		public BlockParcel[] newArray(int size) {
			return new BlockParcel[size];
		}
	};
}
