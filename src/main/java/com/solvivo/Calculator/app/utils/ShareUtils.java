/*
 * Maps beans to preferences by reflection. setShareForEntry writes each public, non-static String
 * field under its field name, and getEntryForShare makes a new instance and fills the same fields
 * back; both use stringFields, so save and load agree. Maps and single values go to the same
 * files, with one MODE_PRIVATE file for each name.
 */
package com.solvivo.Calculator.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps values and beans in shared preferences: one preferences file per name, one key per
 * public String field of a bean.
 */
public class ShareUtils {

	private Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	private SharedPreferences getShare(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringForShare(String name, String key) {
		// A missing key gives the empty string rather than null.
		return getShare(name).getString(key, "");
	}

	public void setShareForMap(String name, Map<String, String> map) {
		// All entries go into one commit, so they are written together.
		SharedPreferences.Editor editor = getShare(name).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * Stores the bean's public String fields; a null bean stores nothing.
	 */
	public void setShareForEntry(String name, Object entry) {
		if (entry == null) {
			return;
		}
		SharedPreferences.Editor editor = getShare(name).edit();
		for (Field field : stringFields(entry.getClass())) {
			try {
				// A null field value goes through putString(null), which removes the key, so it
				// reads back as null.
				editor.putString(field.getName(), (String) field.get(entry));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		editor.commit();
	}

	/**
	 * The bean stored under name, or null when nothing is stored there.
	 */
	public <T> T getEntryForShare(String name, Class<T> clazz) {
		SharedPreferences share = getShare(name);
		// An empty file means nothing was stored, so no blank bean is made.
		if (share.getAll().isEmpty()) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor; without one the catch returns null.
			T entry = clazz.newInstance();
			for (Field field : stringFields(clazz)) {
				// A field whose key is missing is set to null.
				field.set(entry, share.getString(field.getName(), null));
			}
			return entry;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<Field> stringFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// getFields lists only public fields, inherited ones included; private fields and fields
		// of other types are skipped on both save and load.
		for (Field field : clazz.getFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}
}
