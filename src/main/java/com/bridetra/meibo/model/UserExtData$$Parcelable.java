/*
 * Adds Android's Parcelable to UserExtData, with the field-by-field work done by PGUtils. A Parcel
 * constructor reads a copy back, and a copy constructor clones a plain UserExtData into this
 * parcelable type.
 */
package com.bridetra.meibo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class UserExtData$$Parcelable extends UserExtData implements Parcelable {

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PGUtils.write(this, dest);
	}

	public UserExtData$$Parcelable(Parcel source) {
		PGUtils.read(this, source);
	}

	public UserExtData$$Parcelable(UserExtData source) {
		PGUtils.clone(source, this);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<UserExtData$$Parcelable> CREATOR = new Parcelable.Creator<UserExtData$$Parcelable>() {

		@Override
		public UserExtData$$Parcelable createFromParcel(Parcel source) {
			return new UserExtData$$Parcelable(source);
		}

		@Override
		public UserExtData$$Parcelable[] newArray(int size) {
			return new UserExtData$$Parcelable[size];
		}

	};

}
