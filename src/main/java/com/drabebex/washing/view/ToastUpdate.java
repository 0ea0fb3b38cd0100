/*
 * Shows an update dialog. Its positive button queues the APK with the system DownloadManager into
 * FilePaths.APK_PATH and registers a receiver that opens the package installer when that download
 * completes. In forced mode the dismiss button and its divider are hidden, the dialog cannot be
 * cancelled, and after the tap it stays up with the update button disabled. The DownloadManager is
 * kept in a static field on MyApplication and created on first use.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.config.FilePaths;
import com.drabebex.washing.control.MyApplication;

import java.io.File;

/**
 * 版本更新提示框：显示更新说明，"立即更新"用系统下载管理器把apk下载到FilePaths.APK_PATH，下载完成后打开安装界面。
 * 强制更新时没有"以后再说"，不能取消，点更新后提示框保持显示。
 */
public class ToastUpdate {

    public static void showUpdateDialog(final Activity activity, final String apkUrl, String remark, final boolean isForcibly) {
        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.toast_view_alertdialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        TextView btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        final TextView btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        txt_title.setText("发现新版本");
        txt_msg.setText(remark == null ? "" : remark);
        if (isForcibly) {
            btn_neg.setVisibility(View.GONE);
            // Hiding the divider together with the negative button leaves the positive button
            // alone in the button row.
            view.findViewById(R.id.img_line).setVisibility(View.GONE);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is queued before the dialog changes, in both modes.
                downloadApk(activity, apkUrl);
                if (isForcibly) {
                    // Disabling the button stops a second tap from queueing another download while
                    // the forced dialog stays open.
                    btn_pos.setEnabled(false);
                    btn_pos.setText("正在下载...");
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        // Back only closes the dialog when the update is optional; a touch outside never does.
        dialog.setCancelable(!isForcibly);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void downloadApk(Activity activity, String apkUrl) {
        Context context = activity.getApplicationContext();
        // Created on first use and shared through MyApplication, so later calls reuse the same
        // manager.
        if (MyApplication.downloadManager == null) {
            MyApplication.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        File dir = new File(FilePaths.APK_PATH);
        dir.mkdirs();
        final File apk = new File(dir, "drolauser.apk");
        // An earlier APK with the same name is deleted so that the new download can take its
        // place.
        if (apk.exists()) {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        request.setDescription("正在下载新版本");
        // The notification shows while the download runs and stays after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apk));
        // The id is what the receiver compares to ignore completion broadcasts for other
        // downloads.
        final long downloadId = MyApplication.downloadManager.enqueue(request);
        // Registered on the application context, so it keeps listening after the activity is gone.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering once its own download completes means the installer opens only
                // once.
                context.unregisterReceiver(this);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // NEW_TASK is required because this context is not an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
