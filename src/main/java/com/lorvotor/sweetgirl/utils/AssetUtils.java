/*
 * Gives layer images their position and size from a shared name-to-ImageInfo map, falling back to
 * measuring the image itself. Also reads whole asset files as UTF-8 text.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.collection.ArrayMap;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.data.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /** 图层图片的位置索引，由 BaseActivity.initContent() 从 xml/imginfo.txt 读入 */
    private static final ArrayMap<String, ImageInfo> imgInfos = new ArrayMap<>();

    /**
     * Returns the live map itself, so callers fill it in place.
     */
    public static ArrayMap<String, ImageInfo> getImgInfos() {
        return imgInfos;
    }

    /**
     * 图层的位置。不在索引里的图片（如场景里放入的已保存角色图）放在画布原点，用它自身的大小。
     */
    public static ImageInfo getImgInfo(String name) {
        ImageInfo info = imgInfos.get(name);
        if (info != null)
            return info;
        // A bounds-only decode reads the size without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A real file path takes precedence over an asset with the same name.
        if (new File(name).exists()) {
            BitmapFactory.decodeFile(name, options);
        } else {
            try (InputStream in = BaseApplication.getAppContext().getAssets().open(name)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // A missing asset is only logged; a size is still returned from whatever the
                // options hold.
                e.printStackTrace();
            }
        }
        L.e("AssetUtils", "getImgInfo:" + name + "," + options.outWidth + "x" + options.outHeight);
        // The result is not added to imgInfos, so every call for an unindexed name decodes again.
        return new ImageInfo(0, 0, options.outWidth, options.outHeight);
    }

    public static String getStringFromAssets(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps intact any multi-byte UTF-8
            // character that straddles two 4 KB reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
