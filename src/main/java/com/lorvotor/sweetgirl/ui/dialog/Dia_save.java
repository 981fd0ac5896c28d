/*
 * Shows a save confirmation with save and cancel buttons under an optional header image, on a
 * transparent window. setTopSrc must be called before the dialog is first created: onCreate
 * applies the stored resource only once, and only when it is not the -1 sentinel. Either button
 * dismisses the dialog and then passes the clicked view to the listener, which tells the buttons
 * apart by id.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;

public class Dia_save extends DDialog implements View.OnClickListener {
    /**
     * -1 means no resource was set, so the header keeps the image from the layout.
     */
    private int topResId = -1;

    private View.OnClickListener onClickListener;
    private ImageView top;
    private ImageView save;
    private ImageView cancel;

    public Dia_save(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_save);
        top = findViewById(R.id.top);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // Resource ids from the build are never -1, so this test only skips the unset case.
        if (topResId != -1) {
            top.setImageResource(topResId);
        }
        setBgTrans();

    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // Dismissing first means the listener runs with this dialog already closing.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public void setTopSrc(int resId) {
        // Once onCreate has run, a new value here does not change the shown header.
        topResId = resId;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Gives the window a transparent background so the layout's own shape is all that shows,
        // then reapplies the current layout params.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }
}
