/*
 * Builds a dialog from views created in code on a RelativeLayout root styled by a DialogStyle. The
 * constructor adds a bottom-aligned button row, and chained setters add an optional title,
 * message, close icon and buttons. Each setter removes the view it built before, so calling it
 * again replaces that view instead of stacking another. Sizes come from layout_width and
 * layout_height in named style resources. show() applies skin overrides using the style name in
 * each view's tag, so only views added before show() are skinned on that showing.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

/**
 * A custom dialog.
 *
 * <p>
 * There are following measures before calling {@link #show()}:
 *
 * 1. Call {@link #setTitleText(CharSequence)} or {@link #setTitleText(FCStyle.TitleStyle, CharSequence)}
 * to add a title section to the dialog. Or don't add if not needed.
 *
 * 2. Call {@link #setMessageText(CharSequence)} or
 * {@link #setMessageText(FCStyle.ContentStyle, CharSequence)} to add a message section to the dialog. Or
 * don't add if not needed.
 *
 * 3. Call {@link #setPositiveButton(CharSequence, View.OnClickListener)} or
 * {@link #setPositiveButton(FCStyle.ButtonStyle, CharSequence, View.OnClickListener)} to add a positive
 * button. Or don't add if not needed.
 *
 * 4. Call {@link #setNegativeButton(CharSequence, View.OnClickListener)} or
 * {@link #setNegativeButton(FCStyle.ButtonStyle, CharSequence, View.OnClickListener)} to add a negative
 * button. Or don't add if not needed.
 *
 * @see com.bellefen.fcsdk.sdk.common.widgets.FCStyle.DialogStyle
 * @see com.bellefen.fcsdk.sdk.common.widgets.FCStyle.TitleStyle
 * @see com.bellefen.fcsdk.sdk.common.widgets.FCStyle.ContentStyle
 * @see com.bellefen.fcsdk.sdk.common.widgets.FCStyle.ButtonStyle
 */
public class FCAlertDialog extends Dialog {

  /**
   * Turns resource names into style, view, drawable and attribute ids at run time for every view
   * this dialog builds.
   */
  private final FCResources mResources;

  private RelativeLayout mContentView;
  private ImageView mCloseIv;
  private TextView mTitleView;
  private TextView mMessageView;
  private Button mPositiveBtn;
  private Button mNegativeBtn;
  private LinearLayout mButtonLayout;
  /**
   * Starts false, so initView makes a new dialog ignore back presses and outside touches. Only
   * setDialogCancellable changes it, and onBackPressed reads it to decide whether the negative
   * listener also hears the back press.
   */
  private boolean mCancelable = false;
  /**
   * Read at click time, not when a button is built, so setClickedCancelable also affects buttons
   * that were added earlier.
   */
  private boolean mClickedCancelable = true;
  /**
   * Message settings waiting for setMessageText, which applies them when it builds the view.
   * Gravity, alignment and margins are stored here only while no message view exists. Margins and
   * line spacing are in dp.
   */
  private int mMessageTextGravity = Gravity.START | Gravity.CENTER_VERTICAL;
  private int mMessageTextAlignment = View.TEXT_ALIGNMENT_TEXT_START;
  private int mMessageMarginTop = 10;
  private int mMessageMarginBottom = 10;
  private int mMessageLineSpacing = 4;
  /**
   * Set only when a non-empty negative text is given and cleared when the negative button is
   * replaced. onBackPressed calls it with the root view as argument.
   */
  private View.OnClickListener mNegativeBtnListener;

  public FCAlertDialog(Context context) {
    this(context, FCStyle.DialogStyle.C);
  }

  public FCAlertDialog(Context context, FCStyle.DialogStyle dialogStyle) {
    // The theme id is needed before super() runs, so FCResources is fetched from the context here,
    // since mResources is not yet assigned.
    super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
    mResources = FCResources.getInstance(context);
    initView(dialogStyle);
  }

  private void initView(FCStyle.DialogStyle dialogStyle) {
    // The style id is passed as defStyleRes, so the root takes its background and padding from the
    // dialog style. Its size is read from the same style, falling back to WRAP_CONTENT.
    int styleId = mResources.getStyleId(dialogStyle.getResName());
    mContentView = new RelativeLayout(getContext(), null, 0, styleId);
    // The tag carries the skin style name that applySkin later hands to Skin.setDialogStyle.
    mContentView.setTag(dialogStyle.skinStyle.name);
    // Lets children draw into the padding area, so the close icon, pulled outward by -5dp margins,
    // is not cut off at the padding edge.
    mContentView.setClipToPadding(false);
    setContentView(mContentView, new ViewGroup.LayoutParams(getViewWidth(dialogStyle.getResName()), getViewHeight(dialogStyle.getResName())));

    mButtonLayout = new LinearLayout(getContext());
    // A fixed id is needed so setMessageText can place the message ABOVE this row.
    mButtonLayout.setId(mResources.getId("fcsdk_alert_dialog_btn_layout_id"));
    mButtonLayout.setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    mContentView.addView(mButtonLayout, btnLayoutParams);

    // Both calls pass false at this point, because mCancelable still holds its default.
    setCanceledOnTouchOutside(mCancelable);
    setCancelable(mCancelable);
  }

  public FCAlertDialog setTitleText(CharSequence titleText) {
    return setTitleText(FCStyle.TitleStyle.A, titleText);
  }

  /**
   * A null style falls back to TitleStyle.A. The title has no vertical rule, so it sits at the top
   * of the root, centered horizontally with 20dp side margins.
   */
  public FCAlertDialog setTitleText(FCStyle.TitleStyle titleStyle, CharSequence titleText) {
    if (mTitleView != null) {
      mContentView.removeView(mTitleView);
    }
    FCStyle.TitleStyle style = titleStyle != null ? titleStyle : FCStyle.TitleStyle.A;
    int styleId = mResources.getStyleId(style.resName);
    mTitleView = new TextView(getContext(), null, 0, styleId);
    mTitleView.setText(titleText);
    mTitleView.setTag(style.skinStyle.name);
    // This id lets a later setMessageText place the message BELOW the title.
    mTitleView.setId(mResources.getId("fcsdk_alert_dialog_title_id"));

    RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
      getViewWidth(style.resName), getViewHeight(style.resName));
    titleLayoutParams.setMargins(DeviceUtil.dip2px(getContext(), 20), 0, DeviceUtil.dip2px(getContext(), 20), 0);
    titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

    mContentView.addView(mTitleView, titleLayoutParams);
    return this;
  }

  public FCAlertDialog setMessageText(CharSequence messageText) {
    return setMessageText(FCStyle.ContentStyle.C1, messageText);
  }

  public FCAlertDialog setMessageText(FCStyle.ContentStyle contentStyle, CharSequence messageText) {
    if (mMessageView != null) {
      mContentView.removeView(mMessageView);
    }
    // A null style falls back to ContentStyle.C1. The BELOW rule is added only if a title exists
    // now, so after setting a title later, call setMessageText again for the message to sit under
    // it.
    FCStyle.ContentStyle style = contentStyle != null ? contentStyle : FCStyle.ContentStyle.C1;
    int styleId = mResources.getStyleId(style.resName);
    mMessageView = new TextView(getContext(), null, 0, styleId);
    mMessageView.setText(messageText);
    mMessageView.setTag(style.skinStyle.name);
    mMessageView.setTextAlignment(mMessageTextAlignment);
    mMessageView.setGravity(mMessageTextGravity);
    // Adds extra pixels between lines with a 1.0 multiplier; the default of 4 becomes dp2px(4) of
    // added space per line.
    mMessageView.setLineSpacing(dp2px(mMessageLineSpacing), 1f);

    // The message is bounded above the button row, so this lets its text scroll when it has more
    // lines than fit.
    mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(
      getViewWidth(style.resName), getViewHeight(style.resName));
    messageLayoutParams.setMargins(0, dp2px(mMessageMarginTop), 0, dp2px(mMessageMarginBottom));
    if (mTitleView != null) {
      messageLayoutParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
    }
    messageLayoutParams.addRule(RelativeLayout.ABOVE, mButtonLayout.getId());
    messageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    mContentView.addView(mMessageView, messageLayoutParams);
    return this;
  }

  /**
   * Unlike the other message setters, this stores the value even when the view exists, so a later
   * setMessageText keeps it.
   */
  public FCAlertDialog setMessageLineSpacing(int lineSpacing) {
    mMessageLineSpacing = lineSpacing;
    if (mMessageView != null) {
      mMessageView.setLineSpacing(dp2px(lineSpacing), 1f);
    }
    return this;
  }

  /**
   * When the message view exists, the gravity goes straight to it and mMessageTextGravity stays
   * unchanged. The stored value is used only when setMessageText builds a view.
   */
  public FCAlertDialog setMessageTextGravity(int gravity) {
    if (mMessageView != null) {
      mMessageView.setGravity(gravity);
    } else {
      mMessageTextGravity = gravity;
    }
    return this;
  }

  public FCAlertDialog setMessageTextAlignment(int textAlignment) {
    if (mMessageView != null) {
      mMessageView.setTextAlignment(textAlignment);
    } else {
      mMessageTextAlignment = textAlignment;
    }
    return this;
  }

  /**
   * Only the top margin changes; the bottom margin is taken from the current params, and the value
   * is converted from dp.
   */
  public FCAlertDialog setMessageMarginTop(int marginTop) {
    if (mMessageView != null) {
      RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mMessageView.getLayoutParams();
      messageLayoutParams.setMargins(0, dp2px(marginTop), 0, messageLayoutParams.bottomMargin);
    } else {
      mMessageMarginTop = marginTop;
    }
    return this;
  }

  /**
   * Mirrors setMessageMarginTop: the top margin is kept and only the bottom margin is replaced.
   */
  public FCAlertDialog setMessageMarginBottom(int marginBottom) {
    if (mMessageView != null) {
      RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) mMessageView.getLayoutParams();
      messageLayoutParams.setMargins(0, messageLayoutParams.topMargin, 0, dp2px(marginBottom));
    } else {
      mMessageMarginBottom = marginBottom;
    }
    return this;
  }

  /**
   * The icon is pinned to the top end corner with -5dp top and end margins so it overhangs the
   * corner. A click dismisses first and then calls the listener, which may be null.
   */
  public FCAlertDialog setCloseButton(View.OnClickListener closeBtnListener) {
    if (mCloseIv != null) {
      mContentView.removeView(mCloseIv);
    }
    mCloseIv = new ImageView(getContext());
    mCloseIv.setBackgroundResource(mResources.getDrawableId("fcsdk_ic_close"));
    RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
      RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    closeLayoutParams.setMargins(0, DeviceUtil.dip2px(getContext(), -5), 0, 0);
    closeLayoutParams.setMarginEnd(DeviceUtil.dip2px(getContext(), -5));
    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    mContentView.addView(mCloseIv, closeLayoutParams);

    mCloseIv.setOnClickListener(v -> {
      dismiss();
      if (closeBtnListener != null) {
        closeBtnListener.onClick(v);
      }
    });
    return this;
  }

  public FCAlertDialog setPositiveButton(CharSequence positiveText, View.OnClickListener listener) {
    return setPositiveButton(FCStyle.ButtonStyle.SHORT, positiveText, listener);
  }

  /**
   * Empty or null text removes the existing button and adds none. A null style falls back to
   * SHORT. LONG spans the row with MATCH_PARENT, while other presets take their width from the
   * style. The button is appended after any negative button.
   */
  public FCAlertDialog setPositiveButton(FCStyle.ButtonStyle buttonStyle, CharSequence positiveText, View.OnClickListener listener) {
    if (mPositiveBtn != null) {
      mButtonLayout.removeView(mPositiveBtn);
    }
    if (!TextUtils.isEmpty(positiveText)) {
      FCStyle.ButtonStyle style = buttonStyle != null ? buttonStyle : FCStyle.ButtonStyle.SHORT;
      mPositiveBtn = getButton(style, positiveText, listener);
      int width = style != FCStyle.ButtonStyle.LONG ? getViewWidth(style.resName) : ViewGroup.LayoutParams.MATCH_PARENT;
      int height = getViewHeight(style.resName);
      mButtonLayout.addView(mPositiveBtn, new LinearLayout.LayoutParams(width, height));
      onLayout();
    }
    return this;
  }

  public FCAlertDialog setNegativeButton(CharSequence negativeText, View.OnClickListener listener) {
    return setNegativeButton(FCStyle.ButtonStyle.B, negativeText, listener);
  }

  /**
   * A null style falls back to B. Empty text removes the button and clears the back-press
   * listener.
   */
  public FCAlertDialog setNegativeButton(FCStyle.ButtonStyle buttonStyle, CharSequence negativeText, View.OnClickListener listener) {
    if (mNegativeBtn != null) {
      mButtonLayout.removeView(mNegativeBtn);
      mNegativeBtnListener = null;
    }
    if (!TextUtils.isEmpty(negativeText)) {
      mNegativeBtnListener = listener;
      FCStyle.ButtonStyle style = buttonStyle != null ? buttonStyle : FCStyle.ButtonStyle.B;
      mNegativeBtn = getButton(style, negativeText, listener);
      int width = style != FCStyle.ButtonStyle.LONG ? getViewWidth(style.resName) : ViewGroup.LayoutParams.MATCH_PARENT;
      int height = getViewHeight(style.resName);
      // Inserting at index 0 puts the negative button before the positive one whatever order the
      // setters are called in.
      mButtonLayout.addView(mNegativeBtn, 0, new LinearLayout.LayoutParams(width, height));
      onLayout();
    }
    return this;
  }

  public FCAlertDialog setClickedCancelable(boolean cancelable) {
    mClickedCancelable = cancelable;
    return this;
  }

  /**
   * Gives each button after the first a 15dp start margin to space the buttons apart, while the
   * first child keeps no margin. Example: with negative and positive buttons, the positive one
   * sits at index 1 and gets dp2px(15).
   */
  private void onLayout() {
    if (mButtonLayout != null && mButtonLayout.getChildCount() > 1) {
      for (int i = 1; i < mButtonLayout.getChildCount(); i++) {
        if (mButtonLayout.getChildAt(i) instanceof Button) {
          Button button = (Button) mButtonLayout.getChildAt(i);
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
          // set margin
          layoutParams.setMarginStart(i < mButtonLayout.getChildCount() ? dp2px(15) : 0);
          button.setLayoutParams(layoutParams);
        }
      }
    }
  }

  /**
   * The click handler dismisses before calling the listener, but only if mClickedCancelable is
   * true when the click happens.
   */
  private Button getButton(FCStyle.ButtonStyle buttonStyle, CharSequence text, View.OnClickListener listener) {
    int styleId = mResources.getStyleId(buttonStyle.resName);
    Button button = new Button(getContext(), null, 0, styleId);
    button.setText(text);
    // This tag holds the Skin.Style object itself rather than its name, unlike the other views,
    // and applySkin casts it back to Skin.Style.
    button.setTag(buttonStyle.skinStyle);
    button.setOnClickListener(v -> {
      if (mClickedCancelable) {
        dismiss();
      }
      if (listener != null) {
        listener.onClick(v);
      }
    });
    return button;
  }

  /**
   * Reads layout_width from the named style. getLayoutDimension returns a pixel size, MATCH_PARENT
   * or WRAP_CONTENT, and returns WRAP_CONTENT when the style does not set the attribute.
   */
  private int getViewWidth(String resName) {
    int styleId = mResources.getStyleId(resName);
    int[] attributes = new int[]{mResources.getSystemAttrId("layout_width")};
    TypedArray typedArray = getContext().obtainStyledAttributes(styleId, attributes);
    int lW = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    typedArray.recycle();
    return lW;
  }

  /**
   * Same lookup as getViewWidth, but for layout_height.
   */
  private int getViewHeight(String resName) {
    int styleId = mResources.getStyleId(resName);
    int[] attributes = new int[]{mResources.getSystemAttrId("layout_height")};
    TypedArray typedArray = getContext().obtainStyledAttributes(styleId, attributes);
    int lH = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    typedArray.recycle();
    return lH;
  }

  private int dp2px(float dpVal) {
    return DeviceUtil.dip2px(getContext(), dpVal);
  }

  /**
   * Changes only the framework flag; mCancelable, which onBackPressed checks, stays as it was.
   */
  public FCAlertDialog setDialogCanceledOnTouchOutside(boolean cancel) {
    super.setCanceledOnTouchOutside(cancel);
    return this;
  }

  /**
   * Sets both the framework flag and mCancelable, so a back press cancels the dialog and also
   * reaches the negative listener.
   */
  public FCAlertDialog setDialogCancellable(boolean cancelable) {
    super.setCancelable(cancelable);
    mCancelable = cancelable;
    return this;
  }

  @Override
  public void onBackPressed() {
    // super runs first and cancels the dialog if the framework flag allows it. The negative
    // listener is then called as if the negative button were pressed, though the dialog is not
    // dismissed through that button.
    super.onBackPressed();
    if (mCancelable && mNegativeBtnListener != null) {
      mNegativeBtnListener.onClick(mContentView);
    }
  }

  @Override
  public void show() {
    // Skin is applied on every show, using the tags the setters stored, so views added before this
    // call get skinned.
    applySkin();
    super.show();
  }

  private void applySkin() {
    // When no skin is available, every view keeps the look from its style resource.
    if (Skin.available(getContext())) {
      if (mContentView != null) {
        Skin.setDialogStyle(getContext(), mContentView, (String) mContentView.getTag());
      }
      if (mTitleView != null) {
        Skin.setContentTextStyle(getContext(), mTitleView, (String) mTitleView.getTag());
      }
      if (mMessageView != null) {
        Skin.setContentTextStyle(getContext(), mMessageView, (String) mMessageView.getTag());
      }
      if (mCloseIv != null) {
        Skin.setIconStyle(getContext(), mCloseIv, Skin.Style.ICON_CLOSE.name);
      }
      // Every Button in the row is skinned with the name of the Skin.Style kept in its tag.
      for (int i = 0; i < mButtonLayout.getChildCount(); i++) {
        if (mButtonLayout.getChildAt(i) instanceof Button) {
          Button button = (Button) mButtonLayout.getChildAt(i);
          Skin.Style style = (Skin.Style) button.getTag();
          Skin.setButtonStyle(getContext(), button, style.name);
        }
      }
    }
  }
}
