/*
 * Gson-mapped holder for the menu bar buttons, filled from the JSON key menubar_button_list into
 * menuBarList.
 */
package com.bellefen.store.fcstore.menubar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuBarBeanList {
    @SerializedName("menubar_button_list")
    private List<MenuBarBean> menuBarList;

    public List<MenuBarBean> getMenuBarList() {
        return menuBarList;
    }

    public void setMenuBbarList(List<MenuBarBean> list) {
        this.menuBarList = list;
    }
}
