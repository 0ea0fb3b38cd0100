/*
 * A CompoundButton drawn as a rounded track with a round thumb. Clicking toggles the checked state
 * through CompoundButton, and onDraw picks the track colour and the thumb side from isChecked, at
 * half alpha when disabled.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：CompoundButton，点一下切换选中状态（回调OnCheckedChangeListener）。
 * 画一条圆角底槽和一个圆形滑块：选中时底槽为蓝色、滑块在右，未选中时底槽为灰色、滑块在左；不可用时半透明。
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Cached so that measuring and drawing convert dp without looking the density up again.
     */
    private final float density;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 50x28 dp plus padding; resolveSize lets the parent's spec cap or
        // override it.
        int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height makes the track ends full semicircles.
        float radius = rect.height() / 2;
        int alpha = isEnabled() ? 255 : 128;
        // 底槽
        paint.setColor(isChecked() ? 0xFF1E88E5 : 0xFFDDDDDD);
        // setColor also sets alpha from the colour, so the alpha has to be applied after it each
        // time.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 滑块
        float margin = 2 * density;
        float thumbRadius = radius - margin;
        // The thumb centre sits one radius in from the track's end, so with thumbRadius = radius -
        // margin it leaves a 2 dp ring of track around it.
        float cx = isChecked() ? rect.right - radius : rect.left + radius;
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, rect.centerY(), thumbRadius, paint);
    }
}
