/*
 * Adds Android's Parcelable to VideoExtData, with the field-by-field work done by PGUtils. A
 * Parcel constructor reads a copy back, and a copy constructor clones a plain VideoExtData into
 * this parcelable type.
 */
package com.bridetra.meibo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class VideoExtData$$Parcelable extends VideoExtData implements Parcelable {

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PGUtils.write(this, dest);
	}

	public VideoExtData$$Parcelable(Parcel source) {
		PGUtils.read(this, source);
	}

	public VideoExtData$$Parcelable(VideoExtData source) {
		PGUtils.clone(source, this);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<VideoExtData$$Parcelable> CREATOR = new Parcelable.Creator<VideoExtData$$Parcelable>() {

		@Override
		public VideoExtData$$Parcelable createFromParcel(Parcel source) {
			return new VideoExtData$$Parcelable(source);
		}

		@Override
		public VideoExtData$$Parcelable[] newArray(int size) {
			return new VideoExtData$$Parcelable[size];
		}

	};

}
