/*
 * Asks how to save when a saved item already exists, with three buttons: save_new, save and
 * cancel, under an optional header image on a transparent window. The header resource given to
 * setTopSrc is applied once in onCreate, so it must be set before the first show; -1 means none.
 * Any button dismisses the dialog and then passes the clicked view to the single listener. The
 * listener tells the choices apart by id.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;

public class Dia_save_override extends DDialog implements View.OnClickListener {
    /**
     * Sentinel -1 keeps the layout's own header image.
     */
    private int topResId = -1;

    private View.OnClickListener onClickListener;
    private ImageView top;
    private ImageView save_new;
    private ImageView save;
    private ImageView cancel;

    public Dia_save_override(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_save_override);
        top = findViewById(R.id.top);
        save_new = findViewById(R.id.save_new);
        // All three buttons share this dialog as listener, so every choice goes through onClick.
        save_new.setOnClickListener(this);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        if (topResId != -1) {
            top.setImageResource(topResId);
        }
        setBgTrans();

    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // The dialog is closed before the listener runs, which lets the listener open a follow-up
        // dialog.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public void setTopSrc(int resId) {
        // Read only in onCreate; a later change does not update the header.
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
