/*
 * Shows a dialog with one button and an optional bitmap preview on a transparent window. The
 * bitmap must be passed to setResBitmap before the dialog is first created, because onCreate
 * copies it into the view only once; later calls do not change the image on screen. Pressing save
 * dismisses the dialog and then passes the same view to the listener set with setOnClickListener.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;

public class Dia_UnLock_ADS extends DDialog implements View.OnClickListener {
    private Bitmap bitmap = null;
    private View.OnClickListener onClickListener;
    private ImageView save;
    private ImageView res;

    public Dia_UnLock_ADS(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_unlock_from_watch_ds);
        res = findViewById(R.id.res);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        // A null bitmap leaves whatever image the layout declares for res.
        if (bitmap != null) {
            res.setImageBitmap(bitmap);
        }
        setBgTrans();

    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // Dismissing before the callback lets the listener open another dialog without this one
        // still on screen.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public void setResBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Replaces the window's default framed background with a transparent one, so only the
        // layout's own drawables show, then reapplies the current layout params.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }
}
