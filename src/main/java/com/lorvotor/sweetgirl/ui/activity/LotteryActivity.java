/*
 * Shows the key count stored in the float preference "Coins". Each spin adds a random 1 to 3 keys,
 * saves the new total and the spin time in milliseconds, then disables the spin button. The back
 * button only finishes the activity.
 */
package com.lorvotor.sweetgirl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.base.BaseActivity;
import com.lorvotor.sweetgirl.utils.SPUtils;

import java.util.Random;

/**
 * 商店：转一次得到1~3把钥匙，加到 "Coins"，并把时间记到 "preClickTime"，
 * MengActivity1/2 的商店按钮由此冷却300秒，解锁对话框用 "Coins" 解锁。
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener {
    private TextView prize;
    private Button spin;
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        prize = $(R.id.lottery_prize);
        spin = $(R.id.lottery_spin);
        spin.setOnClickListener(this);
        $(R.id.lottery_back).setOnClickListener(this);
        // Coins is stored as a float and truncated to an int for display.
        prize.setText("Keys: " + (int) SPUtils.getFloat(this, "Coins", 0));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lottery_back) {
            finish();
            return;
        }
        // nextInt(3) returns 0 to 2, so keys is 1 to 3.
        int keys = 1 + random.nextInt(3);
        float coins = SPUtils.getFloat(this, "Coins", 0) + keys;
        SPUtils.putFloat(this, "Coins", coins);
        SPUtils.putLong(this, "preClickTime", System.currentTimeMillis());
        // After one spin the button stays disabled; only a new instance of this screen starts with
        // it enabled.
        spin.setEnabled(false);
        prize.setText("+" + keys + " keys! Keys: " + (int) coins);
    }
}
