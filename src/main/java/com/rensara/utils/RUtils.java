package com.rensara.utils;

import android.content.Context;

public class RUtils {

	/**
	 * Looks a string resource up by its name in the app's package.
	 */
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
