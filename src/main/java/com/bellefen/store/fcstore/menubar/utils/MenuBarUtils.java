package com.bellefen.store.fcstore.menubar.utils;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

/**
 * Reads the menu bar's configured default corner.
 */
public class MenuBarUtils {

    /**
     * The integer meta-data "menubar_default_position": 0 top-left, 1 top-right, 2 bottom-left,
     * 3 bottom-right. -1 when it is not set.
     */
    public static int getMenuBarDefaultPosition(Context context) {
        return AppUtil.getMetaDataInteger(context, "menubar_default_position", -1);
    }
}
