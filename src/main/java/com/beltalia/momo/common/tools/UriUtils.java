/*
 * Turns a content, file or document Uri into a file-system path by reading the MediaStore DATA
 * column through dataColumn. A file Uri gives its own path. For document Uris, only the media and
 * downloads providers are handled, and others give null.
 */
package com.beltalia.momo.common.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选择器返回的 Uri 换成文件路径；取不到时为 null
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:42" splits into a media type and a row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Requires exactly two parts, so an id without a colon, or with extra colons, skips
            // this branch.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                // Any type other than image or audio is looked up in the video table.
                Uri content = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // The media row is picked by its _id, the second part of the document id.
                return dataColumn(context, content, "_id=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1]));
                    return dataColumn(context, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        // A plain content Uri is queried directly with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme())) return dataColumn(context, uri, null, null);
        return null;
    }

    /**
     * Queries only the DATA column and reads the first row. It gives null for a null or empty
     * cursor and for any exception, which is logged. try-with-resources closes the cursor on every
     * path.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor c = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (c != null && c.moveToFirst()) return c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        } catch (Exception e) {
            LogUtil.E(e);
        }
        return null;
    }
}
