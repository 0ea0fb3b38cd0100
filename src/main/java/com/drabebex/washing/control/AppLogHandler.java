/*
 * Installs itself as the default uncaught exception handler for the process. On a crash it builds
 * a report with the time, app version, device and stack trace, writes it to a dated file and posts
 * it to the server. It then waits two seconds and passes the exception on to the previous handler,
 * so normal crash handling still happens. Crashes are only caught after init has run.
 */
package com.drabebex.washing.control;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.drabebex.washing.config.FilePaths;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.FileUtils;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.http.RequestParams;

/**
 * 崩溃日志：程序未捕获的异常写入FilePaths.CRASH_PATH下的文件并上传服务器，然后交给原来的处理器。
 */
public class AppLogHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppLogHandler";
    /**
     * Created lazily; getInstance is synchronized so two threads cannot create two instances.
     */
    private static AppLogHandler mInstance;
    private Context mContext;
    /** 系统原来的处理器 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppLogHandler() {
    }

    public static synchronized AppLogHandler getInstance() {
        if (mInstance == null) {
            mInstance = new AppLogHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context when there is one, so the handler does not hold on to an
        // activity for the whole life of the process.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 再次初始化时不能把自己当成原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while logging is caught here, so the original exception still reaches the
        // previous handler.
        try {
            String content = getCrashInfo(ex);
            saveCrashFile(content);
            uploadCrash(content);
            // 给上传留出时间，之后进程会被结束
            SystemClock.sleep(2000);
        } catch (Throwable t) {
            Log.e(TAG, "处理崩溃日志失败", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the trace is only printed, and this method itself does not
            // end the process.
            ex.printStackTrace();
        }
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An empty version lets the report go out even when the package lookup fails.
            return "";
        }
    }

    private String getCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Header lines come first, then the full stack trace, including any causes.
        printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        printWriter.println("versionName=" + getVersionName());
        printWriter.println("device=" + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + ")");
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private void saveCrashFile(String content) throws Exception {
        // checkFile returns the crash directory that the file is then created in.
        File dir = FileUtils.checkFile(FilePaths.CRASH_PATH);
        // One file name per day, taken from getStringToday. The stream is opened without append,
        // so a second crash on the same day replaces the first report.
        File file = new File(dir, "crash-" + Util.getInstance().getStringToday() + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            // Closed in finally so the file handle is released even when the write throws.
            out.close();
        }
    }

    private void uploadCrash(String content) {
        // Sends the platform, the report, the version, the device brand and model, and the stored
        // sessionId, which is empty when none is saved.
        RequestParams params = XUtilParams.getRequestParams(HttpConfig.JK_CRASH, HttpConfig.KEY_CRASH,
                "android", content, getVersionName(), Util.getInstance().getDeviceBrand(),
                Util.getInstance().getDeviceModel(), SharedPreferencesUtils.getString("sessionId", ""));
        // A plain MyCallBack is passed, so the server's reply is not inspected.
        XUtil.Post(params, new MyCallBack<String>());
    }
}
