// Stand-in for Luban (top.zibin.luban.Luban): compresses an image file on a worker thread:
// a file up to ignoreBy KB is passed on as it is; a larger one is decoded scaled down (longest
// side at most 1600 px), turned upright by its EXIF orientation and written as a JPEG (quality
// 60) into the target directory; the new File goes to the listener.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one image file on a worker thread; onStart runs on the calling thread, and onSuccess
 * or onError are posted to the main looper.
 */
public class Luban {
    private static final int MAX_SIDE = 1600;

    private final Context context;
    private String path;
    private int ignoreByKb = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * Only one path is kept, and a later call replaces it, whereas Luban's load adds each image to
     * a list and compresses them all.
     */
    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int size) {
        ignoreByKb = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(() -> {
            try {
                File out = compress();
                main.post(() -> {
                    if (listener != null) listener.onSuccess(out);
                });
            } catch (Throwable e) {
                main.post(() -> {
                    if (listener != null) listener.onError(e);
                });
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        File src = new File(path == null ? "" : path);
        if (!src.isFile()) throw new FileNotFoundException(path);
        if (src.length() <= ignoreByKb * 1024L) return src;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
        // The sample size doubles until the longest side is at most 1600 px (4000 px gives 4),
        // unlike Luban's own size rule based on the image's side ratio.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + path);

        int orientation = new ExifInterface(src.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }

        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os)) throw new IOException("cannot write " + out);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
