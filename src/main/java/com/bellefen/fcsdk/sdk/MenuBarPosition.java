/*
 * Lists the four screen corners a menu bar can occupy, each with a fixed integer code read through
 * getPosition.
 */
package com.bellefen.fcsdk.sdk;

/**
 * 菜单栏的位置
 */
public enum MenuBarPosition {

    /** 左上角 */
    TOP_LEFT(0),

    /** 右上角 */
    TOP_RIGHT(1),

    /** 左下角 */
    BOTTOM_LEFT(2),

    /** 右下角 */
    BOTTOM_RIGHT(3);

    private final int position;

    MenuBarPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
