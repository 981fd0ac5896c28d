/*
 * Shows a confirm dialog with ok and no buttons over a replaceable background, on a transparent
 * window. The background id can come through the second constructor or the chainable
 * setDialogBackground. Either way it is stored and applied only in onCreate, so it has to be in
 * place before the first show; -1 means none. Both buttons dismiss the dialog and then hand the
 * clicked view to the listener, which tells them apart by dialog_btn_ok and dialog_btn_no.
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

public class DialogReset extends DDialog implements View.OnClickListener {
    /**
     * Sentinel -1 leaves dialog_bg with the background from the layout.
     */
    private int bgResId = -1;
    private View.OnClickListener onClickListener;
    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;

    public DialogReset(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogReset(Context context, int resId) {
        // Calls the plain constructor first, so the title feature is requested before the
        // background id is stored.
        this(context);
        setDialogBackground(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset);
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
        // Dismissal comes before the callback, so the listener sees the dialog already closing.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    //--------------------------------------------设置数据-------------------------------------------
    public DialogReset setDialogBackground(int resId) {
        // Returns this, so calls can be chained, for example new
        // DialogReset(ctx).setDialogBackground(id).setOnClickListener(l).show().
        bgResId = resId;
        return this;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public DialogReset setOnClickListener(View.OnClickListener onClickListener) {
        // Returns this for chaining. A null listener means clicks only dismiss the dialog.
        this.onClickListener = onClickListener;
        return this;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Transparent window background, so only dialog_bg's drawable shows, then the current
        // layout params are reapplied.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }
}
