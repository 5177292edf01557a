/*
 * Loads, checks and saves the login history as one Gson JSON string under the key history in
 * StoreHistorySpUtils storage. When the current entry is empty both readers fall back to the old
 * entry and rename a field in it to fcId; only getHistories then writes the result to the current
 * entry and removes the old one. saveHistories orders entries newest first before writing.
 */
package com.bellefen.store.fcstore.auth.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryUtils {

    private static final String HISTORY_KEY = "history";

    /**
     * Shared mutable state marking the record whose row shows the last-login hint; null means no
     * row shows it.
     */
    public static HistoryBean mLastLoginBean;

    /**
     * Whether HistoryBean equals to the other
     */
    public static boolean beanEquals(HistoryBean thiz, HistoryBean other){
        // Both beans need non-null account and login method, otherwise this throws
        // NullPointerException.
        return thiz.getAccount().equals(other.getAccount()) && thiz.getLoginMethod().equals(other.getLoginMethod());
    }

    public static List<HistoryBean> getHistories(Context context){
        String history = StoreHistorySpUtils.getInstanse(context).getCommonString(HISTORY_KEY);
        if(TextUtils.isEmpty(history)){
            String oldHistory = StoreHistorySpUtils.getInstanse(context).getOldCommonString(HISTORY_KEY);
            if(TextUtils.isEmpty(oldHistory)){
                return null;
            }
            // replaceAll treats the decoded constant as a regular expression and renames every
            // match to fcId; the migrated text then replaces the old entry, so this runs only
            // once.
            history = oldHistory.replaceAll(MD5.decodeFromBase64("ZGVuYUlk"), "fcId");
            StoreHistorySpUtils.getInstanse(context).setCommonString(HISTORY_KEY, history);
            StoreHistorySpUtils.getInstanse(context).removeOldCommonString(HISTORY_KEY);
        }
        HistoryList historyList = new Gson().fromJson(history, HistoryList.class);
        if(historyList != null){
            // Returns the stored list as parsed, which is null when the JSON had no mList.
            return historyList.getList();
        }
        return null;
    }

    public static boolean hasHistory(Context context) {
        String history = StoreHistorySpUtils.getInstanse(context).getCommonString(HISTORY_KEY);
        if(TextUtils.isEmpty(history)){
            String oldHistory = StoreHistorySpUtils.getInstanse(context).getOldCommonString(HISTORY_KEY);
            if(TextUtils.isEmpty(oldHistory)){
                return false;
            }
            // Same migration as getHistories, but nothing is written, so storage is left
            // unchanged.
            history = oldHistory.replaceAll(MD5.decodeFromBase64("ZGVuYUlk"), "fcId");
        }
        HistoryList historyList = new Gson().fromJson(history, HistoryList.class);
        if(historyList != null && historyList.getList() != null && historyList.getList().size() > 0){
            return true;
        }
        return false;
    }

    public static void saveHistories(Context context, List<HistoryBean> list){
        if (list != null) {
            // Sorts the caller's list in place, newest first; timestamps 5, 9, 7 become 9, 7, 5.
            Collections.sort(list, new Comparator<HistoryBean>() {
                @Override
                public int compare(HistoryBean o1, HistoryBean o2) {
                    if (o1.getTimeStap() < o2.getTimeStap())
                        return 1;
                    else if(o1.getTimeStap() > o2.getTimeStap())
                        return -1;
                    else
                        return 0;
                }
            });
        }
        // A null list is still written, as an object without mList, so getHistories later returns
        // null.
        String history = new Gson().toJson(new HistoryList(list));
        StoreHistorySpUtils.getInstanse(context).setCommonString(HISTORY_KEY, history);
    }

    /**
     * set HistoryBean item hint and show the hint information
     */
    public static void setItemHint(TextView thiz, TextView other, String text, HistoryBean historyBean){
        // Shows text on both views only for the record matching mLastLoginBean; every other row
        // hides them with GONE, and either view may be null.
        if(mLastLoginBean != null && HistoryUtils.beanEquals(mLastLoginBean,historyBean)) {
            if(thiz != null){
                thiz.setText(text);
                thiz.setVisibility(View.VISIBLE);
            }
            if(other != null){
                other.setText(text);
                other.setVisibility(View.VISIBLE);
            }
        }else{
            if(thiz != null){
                thiz.setVisibility(View.GONE);
            }
            if(other != null){
                other.setVisibility(View.GONE);
            }
        }
    }
}
