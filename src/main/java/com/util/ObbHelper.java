package com.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The expansion files in the app's OBB folder, Android/obb/PACKAGE on the shared storage, named
 * main|patch.VERSION.PACKAGE.obb.
 */
public class ObbHelper {

    public static File obbDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
    }

    private static File obbFile(Context context, boolean isMain, int fileVersion) {
        String name = (isMain ? "main" : "patch") + "." + fileVersion + "." + context.getPackageName() + ".obb";
        return new File(obbDir(context), name);
    }

    /**
     * True when the file of that version is there with that size.
     */
    public static boolean isObbFileExist(Context context, boolean isMain, int fileVersion, long fileSize) {
        File file = obbFile(context, isMain, fileVersion);
        return file.isFile() && file.length() == fileSize;
    }

    /**
     * Unpacks the file, a zip, into path; nothing happens when the file is not there.
     */
    public static void unzipObbFile(Context context, String path, boolean isMain, int fileVersion, long fileSize) {
        if (!isObbFileExist(context, isMain, fileVersion, fileSize)) {
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(obbFile(context, isMain, fileVersion)))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(path, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
