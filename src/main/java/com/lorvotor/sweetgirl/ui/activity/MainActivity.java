/*
 * Start-up screen with no layout of its own. It loads the image index, then checks the stored
 * protocol value. If that value still equals its default, it shows the protocol dialog first;
 * otherwise it goes straight on. It then opens MengActivity1 and finishes. Agreeing and cancelling
 * both lead on, so the dialog only delays start-up.
 */
package com.lorvotor.sweetgirl.ui.activity;

import android.os.Bundle;

import com.lorvotor.sweetgirl.app.BaseApplication;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.ui.dialog.dialog.AdsConstant;
import com.lorvotor.sweetgirl.ui.dialog.dialog.ProtocolDialog;
import com.lorvotor.sweetgirl.utils.SPUtils;

/**
 * 启动页：加载资源索引，首次运行先显示隐私协议，之后进入 MengActivity1。
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        // Comparing with the default treats a missing key the same as a first run.
        if (SPUtils.getInt(this, AdsConstant.SP_PROTOCOL_KEY, AdsConstant.DEFAULT_SP_PROTOCOL_VALUE) == AdsConstant.DEFAULT_SP_PROTOCOL_VALUE) {
            ProtocolDialog protocolDialog = new ProtocolDialog(this);
            protocolDialog.setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                @Override
                public void agree() {
                    openMeng();
                }

                @Override
                public void cancel() {
                    openMeng();
                }
            });
            // Not cancelable, so the dialog closes only through its own buttons, and both of those
            // call openMeng.
            protocolDialog.setCancelable(false);
            protocolDialog.show();
        } else {
            openMeng();
        }
    }

    /** MengActivity1 builds its tab strip from getLayoutList1(), which BaseApplication fills on a background thread. */
    private void openMeng() {
        if (BaseApplication.getAppContext().getLayoutList1().isEmpty()) {
            // Checks again every 50 ms on the UI thread, with no limit on the number of retries.
            getWindow().getDecorView().postDelayed(this::openMeng, 50);
            return;
        }
        toNextActivity(this, MengActivity1.class);
        // finish removes the start-up screen, so Back from MengActivity1 does not return to it.
        finish();
    }
}
