/*
 * Helpers for app folder paths, for showing images from files or assets through Glide, for saving
 * bitmaps and views as PNG, and for sharing a saved PNG through the media store and a chooser.
 */
package com.lorvotor.sweetgirl.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {
    private static final String TAG = "Utils";

    /** 应用的 files 目录；保存的人物在其下的 myFace，这里确保它存在 */
    public static String getFilesDirPath(Context context) {
        // Side effect: myFace is created on every call.
        new File(context.getFilesDir(), "myFace").mkdirs();
        return context.getFilesDir().getPath();
    }

    /** 导入的背景图目录 */
    public static String getMyBgPath(Context context) {
        // Only builds the path; the folder is not created here.
        return new File(context.getFilesDir(), "myBg").getPath();
    }

    public static String getRootPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** 显示图片：path 是已存在的文件时读文件，否则当作 assets 路径 */
    public static void DisplayImage(String path, ImageView imageView) {
        File file = new File(path);
        if (file.isFile())
            // 保存的图片会被覆盖，用修改时间区分缓存
            Glide.with(imageView.getContext()).load(file).signature(new ObjectKey(file.lastModified())).into(imageView);
        else
            Glide.with(imageView.getContext()).load("file:///android_asset/" + path).into(imageView);
    }

    /** 保存 PNG 到 path，自动创建文件夹 */
    public static Boolean saveImagePNG(Bitmap bitmap, String path) {
        File file = new File(path);
        // getParentFile is null for a bare file name, so path must include a folder part.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The method returns compress's
            // own result, or false on a write error.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.e(TAG, "saveImagePNG " + path + ":" + e);
            return false;
        }
    }

    /** 把 View 当前的样子保存成 PNG */
    public static Boolean saveViewPNG(View view, String path) {
        // Needs a laid-out view: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveImagePNG(bitmap, path);
    }

    /** 分享图片：先写进媒体库，再用它的 content Uri 发 ACTION_SEND（targetSdk 29 不能分享 file:// Uri） */
    public static void sharePhoto(String path, Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // The name carries a timestamp, so each share adds a new image to the media store.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri;
        try {
            // API 29 以下没有存储权限时 insert 抛 SecurityException
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null)
                throw new IOException("MediaStore insert failed");
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Re-encodes the file's pixels into the new media store entry.
                BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException | SecurityException e) {
            L.e(TAG, "sharePhoto " + path + ":" + e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app can read the content Uri only through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Filtering gives smoother scaling; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
