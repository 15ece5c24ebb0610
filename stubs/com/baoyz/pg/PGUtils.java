package com.baoyz.pg;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for PG's helpers (PG is not served by any registry): writes, reads and copies the
 * instance fields of a class and its superclasses by reflection. Field values of
 * {@link Parcelable}-annotated classes travel as their X$$Parcelable companions.
 */
public class PGUtils {

	public static void write(Object object, Parcel dest) {
		for (Field field : fields(object)) {
			try {
				dest.writeValue(wrap(field.get(object)));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void read(Object object, Parcel source) {
		for (Field field : fields(object)) {
			try {
				field.set(object, source.readValue(object.getClass().getClassLoader()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Copies every field that source's class declares or inherits into target. */
	public static void clone(Object source, Object target) {
		for (Field field : fields(source)) {
			try {
				field.set(target, field.get(source));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Object wrap(Object value) {
		if (value != null && value.getClass().isAnnotationPresent(Parcelable.class)) {
			return PG.convertParcelable(value);
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) value) {
				list.add(wrap(item));
			}
			return list;
		}
		return value;
	}

	private static List<Field> fields(Object object) {
		List<Field> result = new ArrayList<Field>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			if (c.getName().endsWith("$$Parcelable")) {
				continue;
			}
			for (Field field : c.getDeclaredFields()) {
				int m = field.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
					field.setAccessible(true);
					result.add(field);
				}
			}
		}
		return result;
	}
}
