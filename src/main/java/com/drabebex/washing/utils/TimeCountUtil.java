/*
 * Countdown that disables a button when it is created, shows the remaining whole seconds on each
 * tick, and restores the original text and enabled state when it is done. The caller must still
 * call start; construction only disables the button and saves its label.
 */
package com.drabebex.washing.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数；
 * 结束（或请求失败时直接调用onFinish）后恢复按钮原来的文字并可再点。
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity activity;
    private final TextView button;
    private final CharSequence text;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.button = button;
        this.text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            onFinish();
            return;
        }
        // Adding 999 rounds up, so 59001 ms shows 60 and 1 ms shows 1, never 0.
        button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        cancel();
        button.setText(text);
        button.setEnabled(true);
    }
}
