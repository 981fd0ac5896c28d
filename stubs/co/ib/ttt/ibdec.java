// Stand-in for the maker's reader of its hidden assets (co.ib.ttt.ibdec): it reads the plain
// placeholder asset of that name and decrypts nothing.
package co.ib.ttt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ibdec {

    /** 读取同名的资源图片，读不到时返回 null */
    public static Bitmap getTrustBitmap(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
