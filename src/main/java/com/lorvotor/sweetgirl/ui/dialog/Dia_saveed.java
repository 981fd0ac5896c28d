/*
 * Shows a dialog confirming a completed save, with a single button on a transparent window. The
 * resource given to setTopSrc becomes the background of the saved_bg container, not the image of
 * the top view, and is applied once in onCreate. It must therefore be set before the dialog is
 * first created. Tapping the button dismisses the dialog and then passes the view to the listener.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvotor.sweetgirl.R;

public class Dia_saveed extends DDialog implements View.OnClickListener {
    /**
     * -1 means no resource was given, so saved_bg keeps its layout background.
     */
    private int topResId = -1;
    private LinearLayout saved_bg;
    private View.OnClickListener onClickListener;
    private ImageView top;
    private ImageView save;

    public Dia_saveed(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_saveed);
        saved_bg = findViewById(R.id.saved_bg);
        // top is looked up but gets neither a listener nor an image from this class.
        top = findViewById(R.id.top);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        if (topResId != -1) {
            // The resource goes onto the container's background, unlike Dia_save, which puts it in
            // the top ImageView.
            saved_bg.setBackgroundResource(topResId);
        }
        setBgTrans();

    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // Dismiss first, then notify, so the listener can move on without this dialog in the way.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public void setTopSrc(int resId) {
        // Only onCreate reads this value, so set it before the first show.
        topResId = resId;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Transparent window background, then the current layout params are reapplied.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }
}
