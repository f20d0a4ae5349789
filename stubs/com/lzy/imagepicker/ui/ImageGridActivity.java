// Stand-in for ImagePicker (com.lzy.imagepicker.ui.ImageGridActivity): lists the device's pictures
// (MediaStore, then the external Pictures directory) in a grid, with a camera cell first if
// ImagePicker.isShowCamera(). Multi mode: taps select up to the limit and 完成 returns them;
// single mode: a tap returns that picture. With crop on, the picture is first cut to the focus
// aspect ratio at outPutX x outPutY. Extra "TAKE" opens the camera straight away. The result is
// RESULT_CODE_ITEMS with an ArrayList<ImageItem> under EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lzy.imagepicker.GlideImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The library's grid also has a folder switcher and a preview screen; this stub shows all found
 * pictures in one code-built grid, with no folder choice and no preview.
 */
public class ImageGridActivity extends AppCompatActivity {
    public static final String EXTRA_TAKE = "TAKE";
    private static final int REQUEST_CAMERA = 1001, REQUEST_PERMISSION = 1002, REQUEST_CAMERA_PERMISSION = 1003;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final List<String> images = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private Button done;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) {
            if (savedInstanceState == null) takePicture();
            return;
        }
        setContentView(buildViews());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // without the permission MediaStore answers nothing, but the Pictures directory may still be listed
        if (requestCode == REQUEST_PERMISSION) loadImages();
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) takePicture();
        else cameraFailed();
    }

    private void cameraFailed() {
        Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) finish();
    }

    private View buildViews() {
        int pad = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF303135);
        bar.setPadding(pad, 0, pad, 0);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setPadding(0, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (picker.isShowCamera() ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return imageAt(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout item = new FrameLayout(ImageGridActivity.this);
                item.setLayoutParams(new GridView.LayoutParams(cell, cell));
                String path = imageAt(position);
                if (path == null) {
                    TextView camera = new TextView(ImageGridActivity.this);
                    camera.setText("拍照");
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xFF444444);
                    camera.setTextColor(Color.WHITE);
                    item.addView(camera);
                    return item;
                }
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFDDDDDD);
                item.addView(image);
                ImageLoader loader = picker.getImageLoader() != null ? picker.getImageLoader() : new GlideImageLoader();
                loader.displayImage(ImageGridActivity.this, path, image, cell, cell);
                if (picker.isMultiMode()) {
                    int index = selected.indexOf(path);
                    TextView check = new TextView(ImageGridActivity.this);
                    check.setGravity(Gravity.CENTER);
                    check.setTextColor(Color.WHITE);
                    check.setText(index >= 0 ? String.valueOf(index + 1) : "");
                    check.setBackgroundColor(index >= 0 ? 0xFF1AAD19 : 0x88000000);
                    item.addView(check, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
                }
                return item;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPick(imageAt(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showCount();
        return root;
    }

    private String imageAt(int position) {
        if (picker.isShowCamera()) position--;
        return position < 0 ? null : images.get(position);
    }

    /**
     * In the library, a tap on a picture in multi mode opens its preview and only the corner check
     * box selects it; here a tap on the cell itself toggles the selection.
     */
    private void onPick(String path) {
        if (path == null) {
            takePicture();
        } else if (!picker.isMultiMode()) {
            finishWith(Arrays.asList(path));
        } else if (selected.remove(path)) {
            changed();
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            changed();
        }
    }

    private void changed() {
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void loadImages() {
        Set<String> found = new LinkedHashSet<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) found.add(path);
            }
        } catch (RuntimeException ignored) {
            // no media provider: the directory below still counts
        }
        List<File> files = new ArrayList<>();
        // The library lists pictures only through MediaStore; this stub also walks the public
        // Pictures directory, so files that MediaStore does not report can still appear, and the
        // LinkedHashSet drops paths that both sources return.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) found.add(f.getAbsolutePath());
        images.clear();
        images.addAll(found);
        adapter.notifyDataSetChanged();
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) collect(f, out);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp") || name.endsWith(".gif")) out.add(f);
        }
    }

    private void takePicture() {
        // a manifest that declares CAMERA makes the capture intent need it granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(getFilesDir(), "Pictures");
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".ip_provider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (IOException | RuntimeException e) {
            // no camera app (ActivityNotFoundException) or nowhere to put the photo
            cameraFailed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode == RESULT_OK && photo != null && photo.length() > 0) {
            finishWith(Arrays.asList(photo.getAbsolutePath()));
        } else if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) {
            finish();
        }
    }

    private void finishWith(List<String> paths) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            String out = path;
            // The library opens a crop screen where the user frames the picture; this stub cuts
            // the centre without asking, and only when exactly one path is returned.
            if (picker.isCrop() && paths.size() == 1) {
                try {
                    out = crop(path);
                } catch (IOException e) {
                    Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            items.add(new ImageItem(out));
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** The middle of the picture at the focus aspect ratio, scaled to outPutX x outPutY, as a JPEG in the cache. */
    private String crop(String path) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) throw new IOException("cannot decode " + path);
        float ratio = picker.getFocusWidth() / (float) Math.max(1, picker.getFocusHeight());
        int w = src.getWidth(), h = src.getHeight();
        int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        Bitmap out = Bitmap.createScaledBitmap(cut, Math.max(1, picker.getOutPutX()), Math.max(1, picker.getOutPutY()), true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("cannot write " + file);
        }
        return file.getAbsolutePath();
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
