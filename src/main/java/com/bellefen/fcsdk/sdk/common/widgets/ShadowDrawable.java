/*
 * Draws a filled rounded rectangle whose paint casts a shadow, configured once through its Builder
 * with the fill and shadow colors, corner radius, blur radius and offset. onBoundsChange
 * recomputes the shape rectangle each time the bounds change. draw then paints that same rectangle
 * twice: first with a transparent paint that carries the shadow layer, then with the fill color on
 * top. Alpha and color filters are applied to both paints alike.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle in one color with a shadow around it. The shape is inset from the bounds by
 * the shadow radius, shifted against the shadow offset, so the shadow stays inside the bounds.
 * The shadow needs a software layer on the view that draws it.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;

    private ShadowDrawable(Builder builder) {
        shapeRadius = builder.shapeRadius;
        shadowRadius = builder.shadowRadius;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;
        shadowPaint.setColor(Color.TRANSPARENT);
        // The shadow paint itself is transparent, so only the blurred shadow from setShadowLayer
        // shows. With the default transparent shadow color nothing extra appears, and the drawable
        // is a plain rounded rectangle.
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, builder.shadowColor);
        bgPaint.setColor(builder.bgColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,200,100 with shadow radius 10, offsetX 0 and offsetY 4 give a rect
        // of 10,6,190,86. The shadow, shifted 4 px down to 10,10,190,90 and spread by the blur
        // radius, reaches the edges of the bounds. Until bounds are set the rect is empty and
        // nothing is drawn.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the fill drawn second covers the shadow inside the shape, so the shadow
        // shows only around the edges.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the rounded corners and the shadow leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int bgColor = Color.WHITE;
        private int shapeRadius;
        private int shadowColor = Color.TRANSPARENT;
        private int shadowRadius;
        private int offsetX;
        private int offsetY;

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Builds a new drawable from the current values; the same builder can be reused for more
         * drawables.
         */
        public ShadowDrawable builder() {
            return new ShadowDrawable(this);
        }
    }
}
