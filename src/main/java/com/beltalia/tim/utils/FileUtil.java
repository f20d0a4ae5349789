package com.beltalia.tim.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.beltalia.base_util.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where IM files are kept: the app's cache folder, by file name.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public enum FileType {
        IMG(".jpg"), AUDIO(".mp3"), VIDEO(".mp4"), FILE(null);

        final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    private static File cacheDir() {
        return AppContext.context.getCacheDir();
    }

    /** A new empty file of the type in the cache folder, or null if none can be made. */
    public static File getTempFile(FileType type) {
        try {
            return File.createTempFile(type.name().toLowerCase(), type.suffix, cacheDir());
        } catch (IOException e) {
            Log.e(TAG, "getTempFile", e);
            return null;
        }
    }

    public static String getCacheFilePath(String fileName) {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(cacheDir(), fileName).exists();
    }

    /** Whether the file is in the shared folder of that type (e.g. Environment.DIRECTORY_DOWNLOADS). */
    public static boolean isFileExist(String fileName, String type) {
        return new File(Environment.getExternalStoragePublicDirectory(type), fileName).exists();
    }

    /** Saves the bitmap as PNG in the cache folder under that name; returns its path, "" on failure. */
    public static String createFile(Bitmap bitmap, String fileName) {
        File file = new File(cacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "createFile", e);
            return "";
        }
    }
}
