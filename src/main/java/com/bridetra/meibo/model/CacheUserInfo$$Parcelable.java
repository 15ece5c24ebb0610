/*
 * Adds Android's Parcelable to CacheUserInfo, with the field-by-field work done by PGUtils. A
 * Parcel constructor reads a parcelled copy back, and a copy constructor clones a plain
 * CacheUserInfo into this parcelable type.
 */
package com.bridetra.meibo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class CacheUserInfo$$Parcelable extends CacheUserInfo implements Parcelable {

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PGUtils.write(this, dest);
	}

	public CacheUserInfo$$Parcelable(Parcel source) {
		PGUtils.read(this, source);
	}

	public CacheUserInfo$$Parcelable(CacheUserInfo source) {
		PGUtils.clone(source, this);
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<CacheUserInfo$$Parcelable> CREATOR = new Parcelable.Creator<CacheUserInfo$$Parcelable>() {

		@Override
		public CacheUserInfo$$Parcelable createFromParcel(Parcel source) {
			return new CacheUserInfo$$Parcelable(source);
		}

		@Override
		public CacheUserInfo$$Parcelable[] newArray(int size) {
			return new CacheUserInfo$$Parcelable[size];
		}

	};

}
