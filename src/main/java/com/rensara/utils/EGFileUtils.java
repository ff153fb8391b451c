/*
 * Stores small values as UTF-8 files in the app's private files directory, one file per key, so
 * each key must work as a file name. Ints are saved as decimal text and read back through
 * EGUtil.str2Int with a default from the caller. I/O errors are printed and swallowed: a save
 * gives no sign that it failed, and a read returns null.
 */
package com.rensara.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each value in a file of its own, named by its key, in the app's files folder.
 */
public class EGFileUtils {
	public static final String EG_SDK_DEVICEID = "eg_sdk_deviceid";
	public static final String EF_SDK_IS_ADID_DONE = "ef_sdk_is_adid_done";

	public static void saveString(Context context, String key, String value) {
		// FileOutputStream truncates an existing file, so saving under a used key replaces the old
		// value rather than appending to it.
		try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), key))) {
			// A null value throws NullPointerException here, and the IOException catch below does
			// not take it.
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null when nothing was saved under the key.
	 */
	public static String readString(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// The buffer is sized from the file's length on disk, and the loop below reads until
			// the buffer is full.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveInt(Context context, String key, int value) {
		saveString(context, key, String.valueOf(value));
	}

	public static int readInt(Context context, String key, int def) {
		return EGUtil.str2Int(readString(context, key), def);
	}
}
