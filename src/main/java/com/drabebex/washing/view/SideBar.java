/*
 * A vertical A–Z index that splits its height into 26 equal rows and draws each letter centred in
 * its row, with the chosen one red and bold. Touches are handled in dispatchTouchEvent, where the
 * finger's y picks a row. Each change of row notifies the listener and shows the letter in the
 * optional TextView. Lifting or cancelling clears the selection, the background and the TextView.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;

/**
 * 城市列表右侧的A-Z字母索引条：手指按下或滑过某个字母时回调该字母，并在setTextView给的TextView中显示它（松手后隐藏）
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The row maths in onDraw and dispatchTouchEvent both divide by this length.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private TextView mTextDialog;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp, converted to pixels with the scaled density so it follows the user's font size.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            paint.setFakeBoldText(i == choose);
            // Ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down and centres the glyph on its row. Example: a height of 520 gives 20 px rows,
            // and row 0 is centred at y = 10.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: height 520 and y 105 give 105 / 520 * 26 = 5.25, which becomes index 5, "F".
        // The cast truncates toward zero, so a y slightly above the top still maps to row 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The highlight background appears on every down or move, even outside the
                // letters.
                setBackgroundResource(R.drawable.sidebar_background);
                // Moves within the same row fire nothing; out-of-range indexes from below the view
                // are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
