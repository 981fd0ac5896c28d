/*
 * Shows a notice with a single confirm button on a transparent window. Tapping the button
 * dismisses the dialog and then passes the view to the listener set by setOnClickListener. show()
 * drops calls that come within one second of the last accepted show. That time is tracked in a
 * static field, so the limit applies across every instance of this class.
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

public class Dia_ads_warning extends DDialog implements View.OnClickListener {
    private Bitmap bitmap = null;
    private View.OnClickListener onClickListener;
    private ImageView ok;

    public Dia_ads_warning(Context context) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_set_ads_warning);
        // The confirm button in dia_set_ads_warning has the id adsok, not ok.
        ok = findViewById(R.id.adsok);
        ok.setOnClickListener(this);
        setBgTrans();
    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        // Dismissing first lets the listener go straight on to its next screen or dialog.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }


    //--------------------------------------------设置数据-------------------------------------------
    public void setResBitmap(Bitmap bitmap) {
        // Stores the bitmap in a field. onCreate here does not read it.
        this.bitmap = bitmap;
    }

    //--------------------------------------------定义接口-------------------------------------------
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    //--------------------------------------------辅助方法-------------------------------------------
    private void setBgTrans() {
        // Swaps the framed dialog background for a transparent one, then reapplies the current
        // layout params.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }

    /**
     * Static fields belong to the class that declares them, so this timestamp is separate from the
     * same-named ones in the other dialogs.
     */
    private static long preClickShow;

    @Override
    public void show() {
        long nowClickShow = System.currentTimeMillis();
        // Example: with the last show accepted at t=2000, a call at t=2900 is dropped and one at
        // t=3100 is shown. The timestamp only moves when a show is accepted.
        if (nowClickShow - preClickShow > 1000) {
            preClickShow = nowClickShow;
            super.show();
        }
    }
}
