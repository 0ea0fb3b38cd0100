/*
 * A horizontal ProgressBar that writes its raw progress and max, centred, over the bar after the
 * normal drawing.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，中间写出进度：剩余件数/总件数
 */
public class TextProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passes the platform horizontal style as the default style attribute, so the bar is
        // horizontal unless the layout overrides it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting half of (ascent + descent) centres the text vertically in the view.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // Example: progress 3 with max 10 draws "3/10".
        canvas.drawText(getProgress() + "/" + getMax(), getWidth() / 2f, y, paint);
    }
}
