/*
 * Loads bitmaps from a file path or the assets folder, and decodes large files at reduced size.
 */
package com.lorvotor.sweetgirl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CmecyTools {
    private static final String TAG = "CmecyTools";

    /** assets 里的图片，不存在时返回 null */
    public static Bitmap readBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream can still return null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            L.e(TAG, "readBitmapFromAsset " + path + ":" + e);
            return null;
        }
    }

    /** path 是文件时读文件，否则读 assets */
    public static Bitmap readBitMap(Context context, String path) {
        // isFile is false for a missing path or a folder, so both fall through to assets.
        if (new File(path).isFile())
            return BitmapFactory.decodeFile(path);
        return readBitmapFromAsset(context, path);
    }

    /** 按 inSampleSize 缩小解码，宽度约为 wantW */
    public static Bitmap decodeFile(String path, int wantW) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The ratio is a whole number: 2000 wide with wantW 500 gives 4 and a 500-wide bitmap,
        // while 900 wide gives 1, full size. wantW must be positive.
        options.inSampleSize = Math.max(1, options.outWidth / wantW);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
