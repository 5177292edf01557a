/*
 * Reports whether an Android package is installed by asking the PackageManager for its
 * PackageInfo; the two fixed-package checks just pass a stored package-name constant into
 * checkApplicationInstalled.
 */
package com.bellefen.store.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtils {
    private static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

    public static boolean isQQInstalled(Context context) {
        return checkApplicationInstalled(context, PACKAGE_NAME_QQ);
    }

    public static boolean isWechatInstalled(Context context) {
        return checkApplicationInstalled(context, PACKAGE_NAME_WECHAT);
    }

    /**
     * Any exception from the lookup, a missing package included, is printed and leaves packageInfo
     * null, so the result is false instead of a thrown error.
     */
    public static boolean checkApplicationInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
