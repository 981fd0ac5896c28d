// Stand-in for the yuyh image selector library: the picker. It lists the device's pictures in a
// grid, lets the user pick up to maxNum and returns their paths (centre-cropped to the output size
// when needCrop) in the "result" string-list extra. Views are built in code.
package com.yuyh.library.imgsel.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ISListActivity extends Activity {

    private static final int COLUMNS = 4;
    private ISListConfig config;
    private int maxNum;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra("config");
        // needCamera and rememberSelected are never read in this stub, so no camera cell is
        // offered and no earlier selection is restored, unlike the library when they are true.
        maxNum = config.multiSelect ? config.maxNum : 1;
        getWindow().setStatusBarColor(config.statusBarColor);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBgColor);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirm = new Button(this);
        confirm.setBackgroundColor(config.btnBgColor);
        confirm.setTextColor(config.btnTextColor);
        confirm.setOnClickListener(v -> finishWith(selected));
        bar.addView(confirm);
        root.addView(bar);
        // The all-images text is only a label in this stub; in the library it sits on the button
        // that opens the folder list for switching albums.
        TextView allImages = new TextView(this);
        allImages.setText(config.allImagesText);
        allImages.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(allImages);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(ISListActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    view.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                    view.setCropToPadding(true);
                }
                String path = paths.get(position);
                // 选中的图片带按钮颜色的边框
                view.setBackgroundColor(selected.contains(path) ? config.btnBgColor : Color.TRANSPARENT);
                ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!selected.remove(path) && selected.size() < maxNum)
                selected.add(path);
            if (maxNum == 1 && !selected.isEmpty()) {
                finishWith(selected);
                return;
            }
            updateConfirm();
            adapter.notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateConfirm();

        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        else
            loadImages();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadImages();
    }

    /** 设备上的图片，新的在前 */
    private void loadImages() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext())
                paths.add(cursor.getString(0));
        }
        adapter.notifyDataSetChanged();
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + maxNum + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> chosen) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++)
            result.add(config.needCrop ? crop(chosen.get(i), i) : chosen.get(i));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        finish();
    }

    /** 居中裁剪并缩放到 outputX x outputY，存进缓存目录；读写不成时返回原路径 */
    private String crop(String path, int index) {
        int outX = config.outputX, outY = config.outputY;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / outX, options.outHeight / outY));
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null)
            return path;
        float scale = Math.max((float) outX / source.getWidth(), (float) outY / source.getHeight());
        int w = Math.round(outX / scale), h = Math.round(outY / scale);
        int left = (source.getWidth() - w) / 2, top = (source.getHeight() - h) / 2;
        Bitmap result = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + w, top + h), new Rect(0, 0, outX, outY),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }
}
