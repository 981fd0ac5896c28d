/*
 * Hosts a ColorPickerView inside a dialog with ok and cancel buttons, shifted on screen by a
 * window offset set in the constructor. setOnSelectColorChange stores the callback and keeps the
 * color and scene lists it returns at that moment; the picker receives the same callback. Cancel
 * and the back key pass those stored lists back through setColorChange. Ok only dismisses, leaving
 * whatever the picker has already reported. The setter must run before the dialog is first
 * created, because onCreate hands the callback to the picker only once.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.interfaces.OnSelectColorChange;
import com.lorvotor.sweetgirl.ui.view.ColorPickerView;
import com.lorvotor.sweetgirl.utils.AdaptScreenUtils;

import java.util.List;

public class Dia_col extends DDialog implements View.OnClickListener {

    private Context context;
    private OnSelectColorChange onSelectColorChange;
    private AdaptScreenUtils ads;
    private LinearLayout layout;
    private ColorPickerView cpv;

    private ImageView ok;
    private ImageView cancel;
    private List<Integer> color;
    private List<Integer> sences;




    public void setOnSelectColorChange(OnSelectColorChange onSelectColorChange) {
        this.onSelectColorChange = onSelectColorChange;

        // These are the list references returned at this moment; no copy is made here.
        this.color = onSelectColorChange.getColorValue();
        this.sences = onSelectColorChange.getSenceValue();
    }

    public Dia_col(Context context, int flag) {
        super(context, R.style.DialogStyle);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        ads = new AdaptScreenUtils(context);
        // Touching outside does not close the dialog, so it ends through ok, cancel or the back
        // key.
        setCanceledOnTouchOutside(false);

        // 获取对话框的窗口及参数对象以修改对话框的位置
        Window dialogWindow = this.getWindow();
        // The window already exists in the constructor, so the offset is applied before the first
        // show.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The offsets are passed through AdaptScreenUtils rather than used as raw pixels.
        lp.x = ads.screenTransformW(0); // 对话框新位置X坐标
        lp.y = ads.screenTransformH(300); // 对话框新位置Y坐标

        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_file);
        layout = findViewById(R.id.colorLayout01);
        ok = findViewById(R.id.ok);
        cancel = findViewById(R.id.cancel);



        // The picker starts at white and gets onSelectColorChange as it is now, which is null if
        // the setter has not been called yet.
        cpv = new ColorPickerView(context, Color.parseColor("#FFFFFF"), 1.1 * ads.ZoomW(1), null,this.onSelectColorChange);
        layout.addView(cpv);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
        // 当按下返回键时返回
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            // The back key passes the stored lists back before super.onKeyUp lets the dialog
            // handle the back press.
            if (onSelectColorChange != null) {
            onSelectColorChange.setColorChange(color, sences);
            }
        }
        return super.onKeyUp(KeyCode, event);
    }

    //--------------------------------------------单击-----------------------------------------------

    @Override
    public void onClick(View view) {
        dismiss();
        // Only cancel passes the stored lists back; an ok click just closes the dialog.
        if (view.getId() == R.id.cancel) {
                    if (onSelectColorChange != null) {
                    onSelectColorChange.setColorChange(color, sences);
                    }
        }
    }
}
