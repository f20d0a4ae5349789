// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAParser): reads an animation file from
// the assets or a URL on a worker thread and reports an SVGAVideoEntity holding its bytes (or an
// error) on the main thread. Nothing is decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        read(() -> context.getAssets().open(name), callback);
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        read(url::openStream, callback);
    }

    private void read(Source source, ParseCompletion callback) {
        new Thread(() -> {
            byte[] bytes = null;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                bytes = out.toByteArray();
            } catch (IOException ignored) {
            }
            final byte[] data = bytes;
            main.post(() -> {
                // Any non-empty bytes succeed, since nothing is decoded; only an empty or
                // unreadable source gives onError, while the real SVGAParser also errors on data
                // it cannot decode.
                if (data == null || data.length == 0) callback.onError();
                else callback.onComplete(new SVGAVideoEntity(data));
            });
        }, "svga-parser").start();
    }
}
