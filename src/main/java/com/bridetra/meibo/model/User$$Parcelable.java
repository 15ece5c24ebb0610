/*
 * Lets a User pass through a Parcel: CREATOR rebuilds one with the Parcel constructor, which must
 * read back what writeToParcel wrote, and the User constructor turns a plain User into this form.
 */
package com.bridetra.meibo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

/**
 * Parcelable form of User; writing, reading and copying all go through PGUtils.
 */
public class User$$Parcelable extends User implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		PGUtils.write(this, dest);
	}

	public User$$Parcelable(Parcel source) {
		PGUtils.read(this, source);
	}

	public User$$Parcelable(User source) {
		PGUtils.clone(source, this);
	}

	/**
	 * Android looks up a public static field of exactly this name to unparcel the class.
	 */
	public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {

		@Override
		public User$$Parcelable createFromParcel(Parcel source) {
			return new User$$Parcelable(source);
		}

		@Override
		public User$$Parcelable[] newArray(int size) {
			return new User$$Parcelable[size];
		}

	};

}
