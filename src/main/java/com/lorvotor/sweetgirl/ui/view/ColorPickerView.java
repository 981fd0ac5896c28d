/*
 * Draws a hue-by-shade color board at a fixed size scaled from 360x180, marks the picked point
 * with a ring, and turns each touch into an RGB color for the listener. The constructor maps the
 * starting color to a point using the inverse of the formula in onTouchEvent, so the ring starts
 * where a touch would give that color back. Both read the same w and h.
 */
package com.lorvotor.sweetgirl.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.lorvotor.sweetgirl.interfaces.OnSelectColorChange;

import java.util.Arrays;
import java.util.List;

/**
 * 取色板：横向是色相，纵向从上到下是 白 -> 纯色 -> 黑。手指按下和移动时把选中的颜色
 * 以 [r,g,b] 报给 OnSelectColorChange，图层在对话框打开时就跟着变色。
 */
@SuppressLint("ViewConstructor")
public class ColorPickerView extends View {
    /**
     * Board size in pixels, fixed at construction; zoom 2 gives 720x360.
     */
    private final int w, h;
    private final Shader hue, shade;
    private final List<Integer> sences;
    private final OnSelectColorChange onSelectColorChange;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float pickX, pickY;

    /**
     * @param zoom   相对 360x180 设计尺寸的缩放
     * @param sences 随颜色一起报出的场景，null 表示由监听者自己决定
     */
    public ColorPickerView(Context context, int initColor, double zoom, List<Integer> sences, OnSelectColorChange onSelectColorChange) {
        super(context);
        this.w = (int) (360 * zoom);
        this.h = (int) (180 * zoom);
        this.sences = sences;
        this.onSelectColorChange = onSelectColorChange;
        hue = new LinearGradient(0, 0, w, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP);
        // The top half fades from opaque white to clear and the bottom half from clear to opaque
        // black, laid over the hue layer.
        shade = new LinearGradient(0, 0, 0, h, new int[]{Color.WHITE, 0x00FFFFFF, 0x00000000, Color.BLACK},
                new float[]{0, 0.5f, 0.5f, 1}, Shader.TileMode.CLAMP);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3);
        // 初始颜色在色板上的位置
        float[] hsv = new float[3];
        Color.colorToHSV(initColor, hsv);
        pickX = hsv[0] / 360 * w;
        // Below full value the point sits in the lower half: v 0.5 gives 1 - 0.25 = 0.75, so y is
        // 0.75h. At full value, saturation s maps to s/2 of the height in the upper half.
        pickY = hsv[2] < 1 ? (1 - hsv[2] / 2) * h : hsv[1] / 2 * h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(hue);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(shade);
        canvas.drawRect(0, 0, w, h, paint);
        // A dark ring on the light upper half and a white ring on the dark lower half keep the
        // marker visible.
        ring.setColor(pickY < h / 2f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(pickX, pickY, 12, ring);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so a drag past the edge still gives a color on the board.
        pickX = Math.max(0, Math.min(w, event.getX()));
        pickY = Math.max(0, Math.min(h, event.getY()));
        // 与色板一致：上半部分饱和度从0到1，下半部分亮度从1到0
        float t = pickY / h;
        // Hue is capped just under 360. t 0.25 gives saturation 0.5 and value 1; t 0.75 gives
        // saturation 1 and value 0.5.
        int color = Color.HSVToColor(new float[]{Math.min(359.9f, pickX / w * 360), Math.min(1, 2 * t), Math.min(1, 2 - 2 * t)});
        invalidate();
        onSelectColorChange.setColorChange(Arrays.asList(Color.red(color), Color.green(color), Color.blue(color)), sences);
        // Returning true for every event keeps move events coming after the down, and each event,
        // the lift included, reports a color.
        return true;
    }
}
