/*
 * Lets a Video pass through a Parcel: CREATOR rebuilds one with the Parcel constructor, which must
 * read back what writeToParcel wrote, and the Video constructor turns a plain Video into this
 * form.
 */
package com.bridetra.meibo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

/**
 * Parcelable form of Video; writing, reading and copying all go through PGUtils.
 */
public class Video$$Parcelable extends Video implements Parcelable {

	@Override
	public int describeContents() {
		// 0 marks no special contents, such as file descriptors, in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PGUtils.write(this, dest);
	}

	public Video$$Parcelable(Parcel source) {
		PGUtils.read(this, source);
	}

	public Video$$Parcelable(Video source) {
		PGUtils.clone(source, this);
	}

	public static final Parcelable.Creator<Video$$Parcelable> CREATOR = new Parcelable.Creator<Video$$Parcelable>() {

		@Override
		public Video$$Parcelable createFromParcel(Parcel source) {
			return new Video$$Parcelable(source);
		}

		@Override
		public Video$$Parcelable[] newArray(int size) {
			return new Video$$Parcelable[size];
		}

	};

}
