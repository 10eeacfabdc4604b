package com.renvilia.reader.qljx.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** A request sent to RemoteService: the NativeRequest class name and its parameters. */
public class RemoteRequest implements Parcelable {
	private final String name;
	private final Bundle extras;

	public RemoteRequest(String name, Bundle extras) {
		this.name = name;
		this.extras = extras;
	}

	public String getName() {
		return name;
	}

	public Bundle getExtras() {
		return extras;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeBundle(extras);
	}

	public static final Creator<RemoteRequest> CREATOR = new Creator<RemoteRequest>() {
		public RemoteRequest createFromParcel(Parcel in) {
			return new RemoteRequest(in.readString(), in.readBundle(RemoteRequest.class.getClassLoader()));
		}

		public RemoteRequest[] newArray(int size) {
			return new RemoteRequest[size];
		}
	};
}
