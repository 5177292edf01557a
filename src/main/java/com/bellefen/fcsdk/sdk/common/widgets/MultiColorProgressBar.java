/*
 * Draws a horizontal bar split into equal segments, one per color in colorArray, and fills them
 * left to right up to the current progress, cutting the last partly filled segment short. Colors,
 * progress and max come from the progressDrawable, progress and max XML attributes at
 * construction, and each setter triggers a redraw.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MultiColorProgressBar extends View {

  /**
   * init reads these by index, so the order matters: 0 is the color array resource, 1 is progress
   * and 2 is max.
   */
  private static final int[] ATTRS = new int[]{
    android.R.attr.progressDrawable,
    android.R.attr.progress,
    android.R.attr.max
  };

  // 进度条画笔
  private Paint mPaint;
  // 进度条对应的颜色渐变数组, 在布局文件中通过progressDrawable属性设置
  private int[] colorArray;
  // 进度条长度，在布局文件中通过max属性设置
  private int mMax;
  // 进度， 在布局文件中通过progress属性设置
  private int mProgress;

  public MultiColorProgressBar(Context context) {
    super(context);
    init(context, null);
  }

  public MultiColorProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public MultiColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
    // This is -1 when progressDrawable is unset. The array lookup then throws, the exception is
    // caught and colorArray stays null, so onDraw paints no segments until setColorArray is
    // called.
    int attrId = typedArray.getResourceId(0, -1);
    try {
      colorArray = context.getResources().getIntArray(attrId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.FILL);
    // 获取属性值
    mProgress = typedArray.getInt(1, 0);
    mMax = typedArray.getInt(2, 100);
    typedArray.recycle();
  }

  public void setColorArray(int[] colorArray) {
    this.colorArray = colorArray;
    invalidate();
  }

  public void setProgress(int progress) {
    this.mProgress = progress;
    invalidate();
  }

  public void setMax(int max) {
    this.mMax = max;
    invalidate();
  }

  public int getMax() {
    return mMax;
  }

  public int getProgress() {
    return mProgress;
  }

  public int[] getColorArray() {
    return colorArray;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    synchronized (this) {
      super.onDraw(canvas);
      setBackgroundResource(android.R.color.white);
      int mStrokeWidth = this.getHeight();

      // drawLine centers its stroke on y = 0, so a stroke twice the view height lets the lower
      // half cover the full height.
      mPaint.setStrokeWidth(mStrokeWidth * 2);
      // 每个颜色对应的宽度
      if (colorArray != null && colorArray.length > 0) {
        int w = this.getWidth();
        int itemWidth = w / colorArray.length;
        // 每个颜色对应的进度
        double itemProgress = (1.0 * mMax) / colorArray.length;
        // 画多少个颜色
        int drawItemCount = Math.min((int) Math.ceil(mProgress / itemProgress), colorArray.length);
        for (int i = 0; i < drawItemCount; i++) {
          mPaint.setColor(colorArray[i]);
          int left = i * itemWidth;
          int right = left + itemWidth;
          // 当前绘制的颜色是进度值所在的颜色,只绘画进度值映射的宽度
          if ((i + 1) * itemProgress > mProgress) {
            right = left + (int) ((mProgress - i * itemProgress) / itemProgress * itemWidth);
          }
          canvas.drawLine(left, 0, right, 0, mPaint);
        }
      }
    }
  }
}
