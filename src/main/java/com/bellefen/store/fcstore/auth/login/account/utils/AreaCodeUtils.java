/*
 * Supplies the area codes offered on the login screen, chosen by store region, and strips the
 * leading plus sign from a chosen code.
 */
package com.bellefen.store.fcstore.auth.login.account.utils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.store.common.utils.FCStoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号的工具类
 */
public class AreaCodeUtils {
    /**
     * 获取区号列表
     *
     * @return 区号list
     */
    public static List<String> getAreaCodeList() {
        List<String> areaCodeList = new ArrayList<>();
        // The region compare ignores case. The cn region gets only the first entry of
        // AREA_CODE_ARR, and any other region gets the next three, each prefixed with a plus sign.
        if ("cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())) {
            areaCodeList.add("+" + FCStoreUtils.AREA_CODE_ARR[0]);
        } else {
            areaCodeList.add("+" + FCStoreUtils.AREA_CODE_ARR[1]);
            areaCodeList.add("+" + FCStoreUtils.AREA_CODE_ARR[2]);
            areaCodeList.add("+" + FCStoreUtils.AREA_CODE_ARR[3]);
        }
        return areaCodeList;
    }

    /**
     * 得到区号数字
     *
     * @param areaCode +86类型字符串
     * @return 数字字符串
     */
    public static String getUnsignedCode(String areaCode) {
        if (null == areaCode) {
            return null;
        }
        // Only one leading plus is removed, so +12 gives 12 and ++12 gives +12. A code without a
        // plus comes back unchanged.
        if (areaCode.startsWith("+")) {
            return areaCode.substring(1);
        }
        return areaCode;
    }
}
