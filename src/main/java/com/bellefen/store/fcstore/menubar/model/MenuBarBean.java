package com.bellefen.store.fcstore.menubar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One menu bar item, as listed by {STORE}/menubar/info under "menubar_button_list". type "native"
 * opens a built-in screen named by content (account, customer_service, privacy_agreement,
 * user_agreement, or an activity class name); any other type opens content as a web page.
 * iconUrl is an http(s) URL or a drawable name. Items sort by ascending priority.
 */
public class MenuBarBean implements Comparable<MenuBarBean> {

    private String type;
    private String content;
    private String description;
    @SerializedName("icon_url")
    private String iconUrl;
    private int priority;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(MenuBarBean other) {
        return Integer.compare(priority, other.priority);
    }
}
