/*
 * Reads the EASEMOB_APPKEY string from the app's manifest meta-data and splits it at its last '#'
 * into an org part and an app part. Each getter reads the meta-data again through
 * readAppKeyMetaData, which asks the package manager for the app's own ApplicationInfo with
 * GET_META_DATA.
 */
package com.easemob.luckymoneysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppKeyParser {

    private static AppKeyParser instance = null;

    public static AppKeyParser getInstance() {
        if (null == instance) {
            synchronized (AppKeyParser.class) {
                if (null == instance) {
                    instance = new AppKeyParser();
                }
            }
        }
        return instance;
    }

    private AppKeyParser() {
    }

    /**
     * Returns null, after printing the stack trace, when the package manager can't find the app's
     * own package name; readAppKeyMetaData turns that null into a NullPointerException.
     */
    private ApplicationInfo getApplicationInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            return packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readAppKeyMetaData(Context context) {
        ApplicationInfo ai = getApplicationInfo(context);
        if(ai == null) {
            throw new NullPointerException("ApplicationInfo is null");
        } else {
            return ai.metaData.getString("EASEMOB_APPKEY");
        }
    }

    public String getOrgName(Context context) {
        String EASEMOB_APPKEY = readAppKeyMetaData(context);
        // A null or empty key, or one without '#', gives null. "org#app" gives "org", and "a#b#c"
        // gives "a#b" because the split uses the last '#'.
        if(!TextUtils.isEmpty(EASEMOB_APPKEY) && EASEMOB_APPKEY.contains("#")) {
            return EASEMOB_APPKEY.substring(0, EASEMOB_APPKEY.lastIndexOf("#"));
        }
        return null;
    }

    public String getAppName(Context context) {
        String EASEMOB_APPKEY = readAppKeyMetaData(context);
        if(!TextUtils.isEmpty(EASEMOB_APPKEY) && EASEMOB_APPKEY.contains("#")) {
            // Takes everything after the last '#': "org#app" gives "app", "a#b#c" gives "c", and a
            // key ending in '#' gives an empty string.
            return EASEMOB_APPKEY.substring(EASEMOB_APPKEY.lastIndexOf("#") + 1, EASEMOB_APPKEY.length());
        }
        return null;
    }
}
