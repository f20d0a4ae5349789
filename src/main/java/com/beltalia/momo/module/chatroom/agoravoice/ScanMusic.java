/*
 * Builds the device's track list in two passes sharing one set of seen paths: media store music
 * rows first, sorted by title, then a walk of external storage that adds audio files the query
 * missed, so each path appears once. A failing query is printed and the walk still runs. scanFile
 * and insertMp3 register files with the media store so later calls find them through the query.
 */
package com.beltalia.momo.module.chatroom.agoravoice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import com.beltalia.momo.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本机的歌: 媒体库里的音乐，加上外部存储里媒体库还没收录的音频文件(歌名取文件名，歌手空)；下载的歌登记进媒体库
 */
public class ScanMusic {
    /**
     * Compared with the lower-cased extension, so ".MP3" matches ".mp3".
     */
    private static final String[] AUDIO = {".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg", ".amr"};

    public static List<Music> getMusicFile(Context context) {
        List<Music> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(2);
                // Skips rows whose file no longer exists; seen.add comes last, so only kept paths
                // are recorded. A null artist becomes an empty string.
                if (path != null && new File(path).isFile() && seen.add(path)) {
                    list.add(new Music(c.getString(0), c.getString(1) == null ? "" : c.getString(1), path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        walk(Environment.getExternalStorageDirectory(), 0, list, seen);
        return list;
    }

    private static void walk(File dir, int depth, List<Music> list, Set<String> seen) {
        // Depth 0 is the storage root and directories down to depth 4 are listed, so
        // root/a/b/c/d/x.mp3 is found but a file one level deeper is not. A directory that cannot
        // be listed gives null and is skipped.
        File[] files = dir == null || depth > 4 ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) walk(f, depth + 1, list, seen);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            // The title is the name before the last dot, so "song.v2.mp3" gives "song.v2"; a name
            // such as ".mp3" has its dot at 0 and is skipped.
            if (dot > 0 && isAudio(name.substring(dot)) && seen.add(f.getAbsolutePath())) {
                list.add(new Music(name.substring(0, dot), "", f.getAbsolutePath()));
            }
        }
    }

    private static boolean isAudio(String ext) {
        for (String a : AUDIO) if (a.equals(ext.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    /** 让媒体库收录这个文件 */
    public static void scanFile(Context context, String path) {
        // Passes no MIME types and no callback; the scan runs asynchronously.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** 下载好的歌记进媒体库，带上歌名和歌手 */
    public static void insertMp3(Context context, String path, String title, String author) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, author);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        try {
            // A failed insert is printed, not thrown, so the caller gets no sign that the row was
            // not added.
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
