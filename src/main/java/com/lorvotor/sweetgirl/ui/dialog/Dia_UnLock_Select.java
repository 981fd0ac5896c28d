/*
 * Offers two ways to unlock: spending a stored coin with the key button, or watching a rewarded
 * ad. There is also a close button, all on a transparent window with an optional preview bitmap.
 * The constructor records whether an ad is ready. onCreate reads the "Coins" float through
 * SPUtils, greys out the key and leaves it without a listener when fewer than 1 remain, and swaps
 * the ad image when no ad is loaded. Clicks dismiss the dialog first and then reach the outside
 * listener. After a key click the balance is read again, and the process exits if it did not drop.
 * show() is throttled through a static timestamp.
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
import com.lorvotor.sweetgirl.utils.SPUtils;

public class Dia_UnLock_Select extends DDialog implements View.OnClickListener {
    private Bitmap bitmap = null;

    private ImageView key;
    private ImageView ads;


    private ImageView close;
    private ImageView res;
    /**
     * Balance read in onCreate. checkCoinsAndExit compares a later read against this value.
     */
    private float coinNum = 0;
    /**
     * When false, only the ads image changes; the ads button still gets this dialog as its click
     * listener.
     */
    private boolean rewardedVideoAdIsLoaded = false;
    private View.OnClickListener onClickListener;

    public Dia_UnLock_Select(Context context, boolean RewardedVideoAdIsLoaded) {
        super(context);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rewardedVideoAdIsLoaded = RewardedVideoAdIsLoaded;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_unlock_select);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        res = findViewById(R.id.res);
        ads = findViewById(R.id.ads);
        key = findViewById(R.id.key);
        ads.setOnClickListener(this);

        // A missing "Coins" entry reads as 0, which greys out the key.
        coinNum = SPUtils.getFloat(getContext(), "Coins", 0);
//Key不足
        if (coinNum < 1) {
            key.setImageResource(R.mipmap.dialog_unlock_select_key_no);
        } else {
            key.setOnClickListener(this);
        }
//Ads不足
        if (!rewardedVideoAdIsLoaded) {
            ads.setImageResource(R.mipmap.dialog_unlock_select_ads_no);
        }

        if (bitmap != null) {
            res.setImageBitmap(bitmap);
        }
        setBgTrans();

    }

    //金币未减少时退出APP
    public void checkCoinsAndExit() {
        // The local value shadows the field. Example: the field holds 3. If the listener stored 2,
        // then 3 <= 2 is false and the app keeps running. If the store still holds 3, then 3 <= 3
        // is true and System.exit(0) ends the process.
        float coinNum = SPUtils.getFloat(getContext(), "Coins", 0);
        if (this.coinNum <= coinNum) {
            System.exit(0);
        }
    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        dismiss();
        // A key click with less than one coin stops here, after dismissing, without reaching the
        // listener.
        if (view.getId() == R.id.key && coinNum < 1) {
            return;
        }
        if (onClickListener != null) {
            onClickListener.onClick(view);
            // The check runs as soon as the listener returns. The listener must therefore write
            // the lowered "Coins" value synchronously, or the process exits.
            if (view.getId() == R.id.key && coinNum >= 1) {
                checkCoinsAndExit();
            }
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
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setAttributes(params);
    }

    /**
     * Static, so one timestamp is shared by every Dia_UnLock_Select instance. It starts at 0, so
     * the first show always passes.
     */
    private static long preClickShow;

    @Override
    public void show() {
        long nowClickShow = System.currentTimeMillis();
        // Example: a show at t=5000 is accepted; a show at t=5800 differs by 800, which is not
        // above 1000, so it is dropped. Only accepted shows move the timestamp.
        if (nowClickShow - preClickShow > 1000) {
            preClickShow = nowClickShow;
            super.show();
        }
    }
}
