package com.baoyz.pg;

/**
 * Replacement for PG's entry point (PG is not served by any registry): wraps an object of an
 * {@link Parcelable}-annotated class into its companion class X$$Parcelable.
 */
public class PG {

	public static android.os.Parcelable convertParcelable(Object object) {
		if (object == null || object instanceof android.os.Parcelable) {
			return (android.os.Parcelable) object;
		}
		try {
			Class<?> type = object.getClass();
			Class<?> companion = Class.forName(type.getName() + "$$Parcelable", true, type.getClassLoader());
			return (android.os.Parcelable) companion.getConstructor(type).newInstance(object);
		} catch (Exception e) {
			throw new IllegalArgumentException(object.getClass() + " has no usable $$Parcelable companion", e);
		}
	}
}
