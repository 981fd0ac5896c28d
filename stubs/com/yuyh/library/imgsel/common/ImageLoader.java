// Stand-in for the yuyh image selector library: the app's image loader that the picker shows pictures with.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
