/*
 * Holds the settings of a custom toast as an immutable value, filled in through its Builder and
 * read back through getters by the code that shows the toast. The builder starts from black text
 * on white, a toast at the bottom centre with text aligned to the start and centred vertically, a
 * short duration, a visible icon and square corners, so callers set only what differs. Units
 * differ per value: pixels for max width, sp for text size, dp for the radius.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The look of a custom toast shown by ToastUtils. A max width or text size of 0 keeps the
 * layout's own.
 */
public class ToastConfig {

    /**
     * Null when the builder never set a message; nothing in this class checks it.
     */
    private final String message;
    private final int maxWidth;
    private final int textColor;
    private final int bgColor;
    private final int gravity;
    private final int textGravity;
    private final int textSize;
    /**
     * Toast.LENGTH_SHORT unless set; the builder accepts any int without checking it.
     */
    private final int duration;
    private final boolean iconVisible;
    private final int radius;

    /**
     * Copies every builder field at build time, so changing or reusing the builder afterwards does
     * not alter this config.
     */
    private ToastConfig(Builder builder) {
        message = builder.message;
        maxWidth = builder.maxWidth;
        textColor = builder.textColor;
        bgColor = builder.bgColor;
        gravity = builder.gravity;
        textGravity = builder.textGravity;
        textSize = builder.textSize;
        duration = builder.duration;
        iconVisible = builder.iconVisible;
        radius = builder.radius;
    }

    public String getMessage() {
        return message;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getGravity() {
        return gravity;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    /**
     * Corner radius in dp.
     */
    public int getRadius() {
        return radius;
    }

    public static class Builder {
        private String message;
        private int maxWidth;
        private int textColor = Color.BLACK;
        private int bgColor = Color.WHITE;
        /**
         * Gravity flags combined with bitwise or that place the toast on screen; textGravity below
         * places the text inside the toast.
         */
        private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        /**
         * START rather than LEFT, so in right-to-left locales the text aligns to the right.
         */
        private int textGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        private int textSize;
        private int duration = Toast.LENGTH_SHORT;
        private boolean iconVisible = true;
        /**
         * 0 dp unless set, which gives square corners.
         */
        private int radius;

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * In pixels.
         */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder textGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        /**
         * In sp.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder iconVisible(boolean iconVisible) {
            this.iconVisible = iconVisible;
            return this;
        }

        /**
         * In dp.
         */
        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several variants.
         */
        public ToastConfig build() {
            return new ToastConfig(this);
        }
    }
}
