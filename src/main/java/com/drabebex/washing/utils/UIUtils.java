/*
 * Static helpers for navigation, resources, sizes and the 60-second verification-code countdown.
 * Resource and inflate helpers use the application context from MyApplication, while navigation
 * and screen queries need the Activity passed in. Countdowns are tracked per button in a weak map.
 * Restarting a button's countdown cancels its old timer first, and the button's original label is
 * carried over, so it survives repeated starts.
 */
package com.drabebex.washing.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.control.MyApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 界面相关的静态工具：页面跳转、资源读取、尺寸换算、验证码倒计时。
 */
public class UIUtils {

    /** 正在倒计时的验证码按钮 */
    private static final Map<TextView, CodeTimer> TIMERS = new WeakHashMap<TextView, CodeTimer>();

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return MyApplication.getInstance().getResources().getStringArray(resId);
    }

    /** 不依赖Activity加载布局（弹窗用） */
    public static View inflate(int layoutId) {
        // The layout is inflated with the application context and no parent, so the Activity's
        // theme is not applied and the root's layout params are dropped.
        return View.inflate(MyApplication.getInstance(), layoutId, null);
    }

    public static int dip2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕宽高（像素） */
    public static Point getScreenSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /** 屏幕密度 */
    public static float getScale(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取验证码按钮的60秒倒计时：start为true时开始（按钮不可点，显示剩余秒数），
     * 为false时停止并恢复按钮。
     */
    public static void getTimeCount(Activity activity, TextView button, boolean start) {
        // Removing any existing timer first means a button never has two timers running.
        CodeTimer timer = TIMERS.remove(button);
        CharSequence text = button.getText();
        if (timer != null) {
            timer.cancel();
            // The old timer's saved label is reused, because the button is currently showing the
            // countdown text, not its label.
            text = timer.text;
        }
        if (start) {
            timer = new CodeTimer(activity, button, text);
            TIMERS.put(button, timer);
            timer.start();
        } else {
            // If no timer was running, this just enables the button and sets back the text it
            // already shows.
            button.setText(text);
            button.setEnabled(true);
        }
    }

    private static class CodeTimer extends CountDownTimer {
        private final Activity activity;
        private final TextView button;
        private final CharSequence text;

        CodeTimer(Activity activity, TextView button, CharSequence text) {
            // 60 seconds in total, with one tick each second.
            super(60000, 1000);
            this.activity = activity;
            this.button = button;
            this.text = text;
            button.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activity.isFinishing()) {
                // When the Activity is closing, the timer stops itself through getTimeCount, which
                // cancels it, removes it from the map and restores the button.
                getTimeCount(activity, button, false);
                return;
            }
            // Rounding up keeps the first tick near 60 and the last tick at 1 instead of 0.
            button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Finishing goes through the same stop path, so the map entry is removed and the label
            // is restored.
            getTimeCount(activity, button, false);
        }
    }
}
