/*
 * Small helpers for external storage state and directory creation.
 */
package com.drabebex.washing.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /** SD卡是否可用 */
    public static boolean isSDCardAvailable() {
        // Only the fully mounted state counts; read-only or removed media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 返回目录，不存在时先创建 */
    public static File checkFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 创建目录（含上级目录），目录已存在或创建成功时返回true */
    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        // isDirectory is checked first because mkdirs returns false when the directory already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }
}
