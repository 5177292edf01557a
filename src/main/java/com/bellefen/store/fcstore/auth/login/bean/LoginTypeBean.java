/*
 * Holds the display data for one login option (a method key, resource names for its icon,
 * background and label, and a label colour) plus a priority that orders the options when they are
 * sorted, lowest value first.
 */
package com.bellefen.store.fcstore.auth.login.bean;

/**
 * The login type bean
 */
public class LoginTypeBean implements Comparable<LoginTypeBean> {
  /**
   * the sort priority of this login type.
   * The lower value sorts first.
   */
  private int priority;
  private String loginMethod;
  private String iconResId;
  private String bgResId;
  private String nameResId;
  /**
   * Starts at -1 rather than 0, so a bean that never had a colour set returns -1.
   */
  private int nameResColor = -1;

  public String getBgResId() {
    return bgResId;
  }

  public String getIconResId() {
    return iconResId;
  }

  public String getLoginMethod() {
    return loginMethod;
  }

  public int getNameResColor() {
    return nameResColor;
  }

  public String getNameResId() {
    return nameResId;
  }

  public int getPriority() {
    return priority;
  }

  public void setBgResId(String bgResId) {
    this.bgResId = bgResId;
  }

  public void setIconResId(String iconResId) {
    this.iconResId = iconResId;
  }

  public void setLoginMethod(String loginMethod) {
    this.loginMethod = loginMethod;
  }

  public void setNameResColor(int nameResColor) {
    this.nameResColor = nameResColor;
  }

  public void setNameResId(String nameResId) {
    this.nameResId = nameResId;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  @Override
  public int compareTo(LoginTypeBean loginTypeBean) {
    // The result is negative when this bean sorts first: for priorities 1 and 3 it returns 1 - 3 =
    // -2, so the priority 1 bean comes first.
    return this.priority - loginTypeBean.getPriority();
  }
}
