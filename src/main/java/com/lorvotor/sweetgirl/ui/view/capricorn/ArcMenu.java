/*
 * Lays out a round control button at the center and spreads the added items evenly along an arc,
 * then animates them out from the button and back into it on each toggle. Tapping the button
 * toggles the menu. Tapping an item runs its own listener, then the shared onArcLayoutClick, then
 * collapses the menu. setMove and setDegrees change the geometry and request a new layout, and
 * both onMeasure and onLayout read it.
 */
package com.lorvotor.sweetgirl.ui.view.capricorn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.utils.DisplayUtil;

import java.util.ArrayList;

/**
 * 弧形菜单：控制按钮在视图中心，点击后子项沿弧线展开，再点击收起。
 * 角度：0° 向下，90° 向右，180° 向上，270° 向左（270~360 即左到下的四分之一圆）。
 */
public class ArcMenu extends ViewGroup {
    private final ImageView control;
    private final ArrayList<View> items = new ArrayList<>();
    /**
     * The default arc runs from left (270) round to down (360).
     */
    private float fromDegrees = 270, toDegrees = 360;
    private int childSize, gravityDegree, moveW, moveH;
    private boolean expanded = false;
    private onArcLayoutClick arcLayoutClick;

    public interface onArcLayoutClick {
        void onClick();
    }

    public ArcMenu(Context context) {
        super(context);
        // Default edge of 38dp, replaced by setDegrees.
        childSize = DisplayUtil.dip2px(context, 38);
        control = new ImageView(context);
        control.setImageResource(R.mipmap.arc_menu_button);
        control.setOnClickListener(v -> toggle());
        addView(control);
    }

    /** 菜单覆盖的区域（像素），子项的弧线半径在其中 */
    public void setMove(int w, int h) {
        moveW = w;
        moveH = h;
        // Must be called before layout: while moveW and moveH are 0 the menu asks for no size and
        // the arc radius is negative.
        requestLayout();
    }

    /** @param childSize 按钮和子项的边长（dp） */
    public void setDegrees(float fromDegrees, float toDegrees, int childSize) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.childSize = DisplayUtil.dip2px(getContext(), childSize);
        requestLayout();
    }

    /** 展开时控制按钮转过的角度 */
    public void setGravityDegree(int gravityDegree) {
        // Needs no layout pass; the value is read on the next toggle.
        this.gravityDegree = gravityDegree;
    }

    public void setOnClick(onArcLayoutClick arcLayoutClick) {
        this.arcLayoutClick = arcLayoutClick;
    }

    /** 子项点击：先执行它的监听，再通知 onArcLayoutClick，然后收起菜单 */
    public void addItem(View item, final OnClickListener listener) {
        // Hidden until the first expand, so collapsed items take no taps.
        item.setVisibility(INVISIBLE);
        item.setOnClickListener(v -> {
            listener.onClick(v);
            arcLayoutClick.onClick();
            toggle();
        });
        items.add(item);
        addView(item);
    }

    private void toggle() {
        expanded = !expanded;
        // On collapse the rotation animates back to 0.
        control.animate().rotation(expanded ? gravityDegree : 0).setDuration(200);
        for (final View item : items) {
            // 子项从控制按钮的位置飞出，收起时飞回后隐藏（隐藏的子项不接收触摸）
            float dx = control.getLeft() - item.getLeft(), dy = control.getTop() - item.getTop();
            if (expanded) {
                item.setVisibility(VISIBLE);
                item.setTranslationX(dx);
                item.setTranslationY(dy);
                item.animate().translationX(0).translationY(0).setDuration(200);
            } else {
                // Visibility is dropped only when the fly-back ends, so the item stays visible
                // throughout the animation.
                item.animate().translationX(dx).translationY(dy).setDuration(200).withEndAction(() -> item.setVisibility(INVISIBLE));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The button and every item are measured to the same exact square.
        int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // resolveSize keeps to a parent's exact or at-most limit and otherwise uses the move area.
        setMeasuredDimension(resolveSize(moveW, widthMeasureSpec), resolveSize(moveH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2, cy = (b - t) / 2, half = childSize / 2;
        control.layout(cx - half, cy - half, cx + half, cy + half);
        // With moveW 400, moveH 300 and childSize 76 this gives 150 - 76 = 74, keeping the items
        // inside the area.
        float radius = Math.min(moveW, moveH) / 2f - childSize;
        // Items are spaced by the angle range divided by the number of gaps: 270 to 360 with 3
        // items gives a step of 45, so 270, 315 and 360. A single item sits at fromDegrees.
        float step = items.size() > 1 ? (toDegrees - fromDegrees) / (items.size() - 1) : 0;
        for (int i = 0; i < items.size(); i++) {
            double a = Math.toRadians(fromDegrees + step * i);
            // sin drives x and cos drives y, so 0 degrees is straight down and 90 is right; with
            // radius 74 at 270 degrees the item is 74 pixels left of center.
            int x = cx + (int) (radius * Math.sin(a)), y = cy + (int) (radius * Math.cos(a));
            items.get(i).layout(x - half, y - half, x + half, y + half);
        }
    }
}
