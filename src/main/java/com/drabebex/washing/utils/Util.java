/*
 * Shared singleton of unrelated helpers: toasts, network and input checks, device identifiers,
 * date strings and comparisons, image decoding, dialing, address sorting and exact decimal
 * arithmetic. It keeps no state. Methods that need a Context take it from MyApplication unless one
 * is passed in, so they can be called from adapters and callbacks. Toasts requested off the main
 * thread are posted onto it.
 */
package com.drabebex.washing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.control.MyApplication;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具（单例）。不持有Activity，始终通过MyApplication取上下文，适配器、解析器、回调里也能用。
 */
public class Util {

    private static Util mUtil;

    private Util() {
    }

    /**
     * Created lazily under the class lock; the instance has no fields.
     */
    public static synchronized Util getInstance() {
        if (mUtil == null) {
            mUtil = new Util();
        }
        return mUtil;
    }

    /** 短提示 */
    public void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /** 长提示 */
    public void showToastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    /** 非主线程（如数据解析）调用时转到主线程显示 */
    private void toast(final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), msg, duration).show();
            }
        };
        // A Toast needs a Looper thread, so comparing loopers decides whether to show the toast
        // now or post the Runnable to the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** 是否有可用的网络连接 */
    public boolean checkNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated the same as having no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 手机号：1开头的11位数字 */
    public boolean checkTelPhone(String phone) {
        // The second digit must be 3-9, so "13812345678" passes while "12012345678" fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** 联系电话：手机号或固话（可带0开头的区号），调用方已去掉空格和横线 */
    public boolean checkPhone(String phone) {
        // The landline form is an optional area code of 0 plus two or three digits, then 7 or 8
        // digits that do not start with 0; "01012345678" matches as "010" followed by "12345678".
        return checkTelPhone(phone) || (phone != null && phone.matches("^(0\\d{2,3})?[1-9]\\d{6,7}$"));
    }

    /** 密码长度6-16位 */
    public boolean checkPasswordLength(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /** 设备号：IMEI，读不到（无权限或Android 10以上）时用ANDROID_ID */
    @SuppressWarnings("deprecation")
    public String getIMEI() {
        Context context = MyApplication.getInstance();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId may return null; the empty check below then falls back to
                // ANDROID_ID.
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            MyLog.e("Util", "无法读取IMEI：" + e.getMessage());
        }
        if (StringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null; it is an empty string when neither identifier can be read.
        return id == null ? "" : id;
    }

    /** 手机品牌 */
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** 当前时间，精确到毫秒，用作图片文件名 */
    public String getStringToday() {
        // A new SimpleDateFormat is made on each call, so the formatter, which is not thread-safe,
        // is never shared between threads.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss（按字符串排序即按时间排序） */
    public String nowTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 读取Uri对应的图片，失败返回null */
    public Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed in finally whether or not decoding succeeds.
                in.close();
            }
        } catch (Exception e) {
            MyLog.e("Util", "decodeUriAsBitmap: " + e);
            return null;
        }
    }

    /** 隐藏手机号中间四位：138****1234 */
    public String getAsteriskPhoneNumber(String phone) {
        // Numbers shorter than 8 characters are returned unchanged; "13812345678" keeps its first
        // 3 and last 4 digits and becomes "138****5678".
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 取衣时间（yyyy-MM-dd HH:mm[:ss]）是否晚于现在；解析不了时返回false */
    public boolean compareNowTime(String time) {
        // The pattern with seconds is tried first. Text without seconds fails that pattern and is
        // then tried again without them.
        Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = parse(time, "yyyy-MM-dd HH:mm");
        }
        return date != null && date.after(new Date());
    }

    /** 日期（yyyy-MM-dd）到今天相隔的天数：0今天，1昨天；解析不了时返回-1 */
    public int dayBetween(String day) {
        Date date = parse(day, "yyyy-MM-dd");
        if (date == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Subtracts the parsed date's midnight from today's local midnight and divides by a day.
        // Rounding instead of truncating absorbs an hour's shift across a daylight-saving change.
        // Yesterday gives 86400000 / 86400000 = 1, and a future date gives a negative value.
        return (int) Math.round((today.getTimeInMillis() - date.getTime()) / 86400000.0);
    }

    private Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // parse reads a leading match and ignores trailing text, and the formatter is lenient
            // by default, so month 13 rolls into the next year instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 拨打电话；没有拨号权限时打开拨号盘 */
    public void callPhone(Activity activity, String number) {
        // CALL_PHONE is a runtime permission, and ACTION_CALL needs it. Without it, ACTION_DIAL
        // opens the dialer so the user places the call.
        boolean canCall = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /** 地址排序：默认地址（isDef==1）在前，其余保持原顺序 */
    public void sort(List<AddressDetailedBean.AddressVOs> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<AddressDetailedBean.AddressVOs>() {
            @Override
            public int compare(AddressDetailedBean.AddressVOs a, AddressDetailedBean.AddressVOs b) {
                // A default address scores 1 and others score 0, and b minus a puts a higher score
                // first. Collections.sort is stable, so equal scores keep their original order.
                return (b.isDef == 1 ? 1 : 0) - (a.isDef == 1 ? 1 : 0);
            }
        });
    }

    /** 精确减法 a - b（阶梯折扣后的价格） */
    public float JiSuanMinus(float a, float b) {
        // Float.toString gives the shortest decimal form of each float, so 0.3f minus 0.1f is
        // computed as exactly 0.2 before the result is converted back to float.
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    /** 精确乘法 price * count（积分商品的合计） */
    public double mul(double price, int count) {
        // The same approach is used for doubles: 19.9 times 3 is computed as exactly 59.7 before
        // the conversion back to double.
        return new BigDecimal(Double.toString(price)).multiply(new BigDecimal(count)).doubleValue();
    }
}
