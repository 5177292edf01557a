/*
 * Plain holder for a notification's title, body and icon name; nothing is checked, so any field
 * stays null until set.
 */
package com.bellefen.fcsdk.sdk;

public class FCSDKNotificationContent {

    private String body;
    private String iconName;
    private String title;

    public String getBody() {
        return body;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
