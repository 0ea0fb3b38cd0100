/*
 * Builds folder paths under drolauser on external storage for cached images, downloaded APKs and
 * crash logs; only CRASH_PATH ends with a slash.
 */
package com.drabebex.washing.config;

import android.os.Environment;

public interface FilePaths {

    public static final String BASEFILEDRE = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/drolauser";
    public static final String IMAGE_TEMP_PATH = BASEFILEDRE + "/image";
    public static final String APK_PATH = BASEFILEDRE + "/apk";
    public static final String CRASH_PATH = BASEFILEDRE+"/crash/";
}
