/*
 * Shows a photo with share, del, setWal, edit and close buttons on a transparent window. Unlike
 * the other dialogs here, it extends Dialog directly, so DDialog's density reset is not applied.
 * onCreate binds the five buttons through findAndBind and keeps the photo view unbound. Any button
 * dismisses the dialog and then passes the view to the listener. setResBitmap can be called before
 * or after creation, and it recycles the bitmap it replaces. show() drops calls that come within
 * one second of the last accepted show, tracked through a static timestamp.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;

public class DialogSettingPhoto extends Dialog implements View.OnClickListener {
    /**
     * The dialog holds this bitmap and may recycle it when a different one replaces it, so callers
     * must not keep drawing a bitmap they have replaced.
     */
    private Bitmap bitmap = null;
    private ImageView photo;
    private View.OnClickListener onClickListener;

    public DialogSettingPhoto(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSettingPhoto(Context context, Bitmap bitmap) {
        this(context);
        setResBitmap(bitmap);
    }

    @Override
    public void dismiss() {
        // Adds nothing beyond Dialog.dismiss.
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
//一次性添加监听器
        findAndBind(R.id.share, true);
        findAndBind(R.id.del, true);
        findAndBind(R.id.setWal, true);
        findAndBind(R.id.edit, true);
        findAndBind(R.id.close, true);
        photo = findAndBind(R.id.photo, false);
        // A bitmap set before creation is applied here; one set afterwards goes to the view
        // directly in setResBitmap.
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        }
        setBgTrans();


    }

    //--------------------------------------------单击-----------------------------------------------
    protected ImageView findAndBind(int resId, Boolean bindClick) {
        // bindClick decides binding: true attaches this dialog as the click listener, false only
        // looks up the view.
        ImageView view = findViewById(resId);

        // This class implements View.OnClickListener, so the instanceof test always holds here.
        if (bindClick && this instanceof View.OnClickListener) {
            view.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        //先消失：
        dismiss();
        // Every bound button comes here, so the listener tells share, del, setWal, edit and close
        // apart by view id.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public DialogSettingPhoto setResBitmap(Bitmap bitmap) {
        // The old bitmap is recycled only when its hashCode differs from the new one's. Passing
        // the same object again keeps it intact, because its hashCode is unchanged.
        if (this.bitmap != null && this.bitmap.hashCode() != bitmap.hashCode()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;
        // photo is null until onCreate runs; after that the new bitmap is shown at once.
        if (this.photo != null) {
            photo.setImageBitmap(bitmap);
        }
        return this;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public DialogSettingPhoto setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Transparent window background, then the current layout params are reapplied.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }

    /**
     * Static, so the one-second limit spans every DialogSettingPhoto instance, and the first show
     * always passes.
     */
    private static long preClickShow;

    @Override
    public void show() {
        long nowClickShow = System.currentTimeMillis();
        // Example: with the last show accepted at t=10000, a call at t=10999 differs by 999 and is
        // dropped; a call at t=11001 is shown and becomes the new reference.
        if (nowClickShow - preClickShow > 1000) {
            preClickShow = nowClickShow;
            super.show();
        }
    }
}
