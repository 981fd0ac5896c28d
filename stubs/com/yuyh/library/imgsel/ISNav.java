// Stand-in for the yuyh image selector library: keeps the image loader and opens the picker.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {

    private static final ISNav instance = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return instance;
    }

    public void init(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** 打开图片选择页，选中的路径在结果的 "result" 里 */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ISListActivity.class).putExtra("config", config), requestCode);
    }
}
