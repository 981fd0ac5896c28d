/*
 * Shows a grid of the .jpg files in the myFace2 folder under the app's files directory, in reverse
 * name order. A tap highlights the cell and opens a dialog with the decoded image. The dialog's
 * buttons share the file, delete it and reload the list, set it as wallpaper on a worker thread,
 * or return its path as the "Key" extra with RESULT_OK and close.
 */
package com.lorvotor.sweetgirl.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.ui.adapter.PhotoAdapter;
import com.lorvotor.sweetgirl.ui.dialog.DialogSettingPhoto;
import com.lorvotor.sweetgirl.utils.CmecyTools;
import com.lorvotor.sweetgirl.utils.DisplayUtil;
import com.lorvotor.sweetgirl.utils.L;
import com.lorvotor.sweetgirl.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/**
 * 历史：MengActivity2 保存的场景图（myFace2/photo*.jpg），点击后可分享、删除、设为壁纸、
 * 编辑（把路径作为 "Key" 返回给 MengActivity2 重新载入）。
 */
public class PhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PhotoAdapter adapter;
    private String dirPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // 与 MengActivity2 保存时拼出的路径一致，它同时是 PropertiesConfig 的键
        dirPath = Utils.getFilesDirPath(getApplicationContext()) + "/myFace2/";
        adapter = new PhotoAdapter(this, getPaths());
        GridView grid = $(R.id.photo_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        $(R.id.photo_back).setOnClickListener(v -> finish());
    }

    /** 新的在前 */
    private String[] getPaths() {
        // The filter keeps names ending in ".jpg", matched case-sensitively; list returns null
        // when the folder is missing or unreadable.
        String[] names = new File(dirPath).list((dir, name) -> name.endsWith(".jpg"));
        if (names == null) return new String[0];
        // This is reverse string order, not numeric: photo20.jpg comes before photo100.jpg because
        // '2' > '1', so the order follows numbers only when the names have equal length.
        Arrays.sort(names, Collections.reverseOrder());
        for (int i = 0; i < names.length; i++) {
            // The adapter and the dialog handlers work with full paths.
            names[i] = dirPath + names[i];
        }
        return names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is captured as final, so the dialog's listener acts on the tapped file even
        // after the list is reloaded.
        final String path = (String) adapter.getItem(position);
        adapter.setSelect(position, view.findViewById(R.id.background));
        DialogSettingPhoto dia = new DialogSettingPhoto(this, CmecyTools.decodeFile(path, DisplayUtil.getScreenWidth(this)));
        dia.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.share:
                    Utils.sharePhoto(path, PhotoActivity.this);
                    break;
                case R.id.del:
                    // The result of delete is not checked; the list is rebuilt from disk, so a
                    // file that was not removed stays listed.
                    new File(path).delete();
                    adapter.setPaths(getPaths());
                    break;
                case R.id.setWal:
                    wallpaperPhoto(path);
                    break;
                case R.id.edit:
                    // Sends the path back under "Key" to the activity that started this one for a
                    // result.
                    setResult(RESULT_OK, new Intent().putExtra("Key", path));
                    finish();
                    break;
                default:
                    break;
            }
        });
        dia.show();
    }

    private void wallpaperPhoto(final String path) {
        // Decoding and setBitmap run off the UI thread, so the toast has to be posted back with
        // runOnUiThread.
        new Thread(() -> {
            try {
                WallpaperManager.getInstance(PhotoActivity.this).setBitmap(BitmapFactory.decodeFile(path));
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.setWallpaper, Toast.LENGTH_SHORT).show());
            } catch (IOException e) {
                // On failure the error is only logged, and no toast is shown.
                L.e("PhotoActivity", "setWallpaper:" + e);
            }
        }).start();
    }
}
