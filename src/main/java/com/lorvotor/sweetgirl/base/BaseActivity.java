/*
 * Common base for the app's activities. It offers a typed findViewById shorthand and a loader that
 * fills the shared image-position map from an asset text file. It also has helpers that start
 * another activity with or without a request code. Permission results are forwarded to
 * MPermissionUtils so its pending listener gets its answer.
 */
package com.lorvotor.sweetgirl.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvotor.sweetgirl.data.ImageInfo;
import com.lorvotor.sweetgirl.utils.AssetUtils;
import com.lorvotor.sweetgirl.utils.L;

import java.io.IOException;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * The return type is inferred from the assignment target; a target of the wrong view type
     * fails with ClassCastException at the call site.
     */
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * 读取图层位置索引 assets/xml/imginfo.txt 到 AssetUtils.getImgInfos()，
     * 每行 "path,x,y,w,h"，空行跳过。
     */
    public void initContent() {
        try {
            String text = AssetUtils.getStringFromAssets(this, "xml/imginfo.txt");
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty())
                    continue;
                // Example: the line "a.png , 10, 20, 100, 50" becomes key "a.png" with
                // ImageInfo(10, 20, 100, 50). A line with fewer than five fields throws
                // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException;
                // neither is caught here. A repeated path replaces the earlier entry.
                String[] fields = line.trim().split("\\s*,\\s*");
                AssetUtils.getImgInfos().put(fields[0], new ImageInfo(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
                        Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        L.e(TAG, "initContent:" + AssetUtils.getImgInfos().size());
    }

    public void toNextActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void toNextActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding after super lets MPermissionUtils answer the listener saved by
        // requestPermissionsResult.
        MPermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
