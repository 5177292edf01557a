/*
 * Wraps a list of HistoryBean so Gson stores the history as one JSON object whose single field is
 * mList; renaming that field changes the saved format.
 */
package com.bellefen.store.fcstore.auth.history;

import java.util.List;

public class HistoryList {

    private List<HistoryBean> mList;

    public HistoryList(List<HistoryBean> mList) {
        this.mList = mList;
    }

    public List<HistoryBean> getList() {
        return mList;
    }

    public void setList(List<HistoryBean> mList) {
        this.mList = mList;
    }

    public HistoryList() {
    }
}
