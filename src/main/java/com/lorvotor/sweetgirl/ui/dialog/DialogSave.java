/*
 * Shows a save confirm dialog with ok and no buttons over a replaceable background, on a
 * transparent window. The background id comes from the second constructor or from
 * setDialogBackground, and onCreate applies it once. Setting it after the dialog has been created
 * does not change what is shown; -1 means none. Both buttons dismiss the dialog and then pass the
 * clicked view to the listener, which tells them apart by dialog_btn_ok and dialog_btn_no. It uses
 * the dialog_save layout.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvotor.sweetgirl.R;

public class DialogSave extends DDialog implements View.OnClickListener {
    /**
     * -1 is the unset value, so dialog_bg keeps its layout background.
     */
    private int bgResId = -1;
    private View.OnClickListener onClickListener;
    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;

    public DialogSave(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSave(Context context, int resId) {
        // Runs the plain constructor first so the no-title feature is requested, then stores the
        // background id.
        this(context);
        setDialogBackground(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save);
        dialogBg = findViewById(R.id.dialog_bg);
        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);
        if (bgResId != -1) {
            dialogBg.setBackgroundResource(bgResId);
        }
        setBgTrans();

    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs, so the listener can open the next screen
        // directly.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public DialogSave setDialogBackground(int resId) {
        // Chainable; the id is only read when onCreate runs.
        bgResId = resId;
        return this;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public DialogSave setOnClickListener(View.OnClickListener onClickListener) {
        // Chainable. Without a listener, both buttons just close the dialog.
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
}
