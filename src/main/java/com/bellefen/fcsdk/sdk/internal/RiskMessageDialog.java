/*
 * Shows a full-screen, non-cancelable risk-control message with a title, content, a close icon and
 * a row of buttons. Each button and the close icon carries its action string as a view tag, and
 * every click on them passes this dialog and that tag to the listener, which decides what happens,
 * including any dismiss. One constructor takes everything from a recheck entity; the other builds
 * a single back button whose action is close.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskButtonEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskRecheckEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 风控消息弹窗。
 */
public final class RiskMessageDialog extends Dialog implements View.OnClickListener {
  public final List<RiskButtonEntity> buttons;
  public final String title;
  public final String content;
  public LinearLayout buttonContainer;
  public ImageView closeButton;
  public TextView titleView;
  public TextView contentView;
  public ViewGroup layout;
  public final FCResources resources;
  public final ResultCallback listener;
  
  /**
   * 风控复核弹窗
   * @param audit 复核信息
   */
  public RiskMessageDialog(Context context, RiskRecheckEntity audit, RiskRecheckActionListener listener) {
    // The style is looked up through FCResources inline because super must be the first statement,
    // before resources is assigned.
    super(context, FCResources.getInstance(context).getStyleId("FCThemeDialog"));
    resources = FCResources.getInstance(context);
    this.title = audit.getTitle();
    this.content = audit.getContent();
    this.listener = listener;
    // The button list is used exactly as the entity returns it, and a null list means onCreate
    // adds no buttons.
    this.buttons = audit.getButton();
  }
  
  /**
   * 只带返回按钮的弹窗
   */
  public RiskMessageDialog(Activity activity, String title,
                          String content, RiskRejectListener listener) {
    super(activity, FCResources.getInstance(activity).getStyleId("FCThemeDialog"));
    resources = FCResources.getInstance(activity);
    this.title = title;
    this.content = content;
    this.listener = listener;
    this.buttons = new ArrayList<>();
    String text = resources.getString("fcsdk_common_text_back");
    // The back button's tag is close, the same action as the close icon, so the listener receives
    // the same action from both.
    buttons.add(new RiskButtonEntity(text, "close"));
  }
  
  @Override
  public void onClick(View v) {
    // A view without a String tag, or any click while the listener is null, is ignored, and the
    // dialog never dismisses itself here.
    Object tag = v.getTag();
    if (tag instanceof String) {
      String action = (String) tag;
      if (listener != null) {
        listener.onResult(this, action);
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses and outside touches cannot close the dialog, so closing is left to the
    // listener's handling of button actions.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setContentView(resources.getLayout("fcsdk_risk_message_dialog"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    layout = findViewById(resources.getId("fcsdk_risk_message_layout"));
    buttonContainer = findViewById(resources.getId("fcsdk_risk_message_buttons"));
  
    titleView = findViewById(resources.getId("fcsdk_risk_message_title"));
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
  
    contentView = findViewById(resources.getId("fcsdk_risk_message_content"));
    if (!TextUtils.isEmpty(content)) {
      contentView.setText(content);
    }
  
    closeButton = findViewById(resources.getId("fcsdk_risk_message_btn_close"));
    closeButton.setTag("close");
    closeButton.setOnClickListener(this);
  
    
    if (buttons != null) {
      // A single button, or none, uses the long style, and two or more use the short style.
      boolean useLongButton = buttons.size() < 2;
      for (RiskButtonEntity btn : buttons) {
        buttonContainer.addView(
            addButton(btn.getText(), btn.getAction(), useLongButton));
  
        // A 20 dp spacer goes between buttons. For example, with three buttons, indexes 0 and 1
        // are each followed by a spacer and index 2 is not.
        int index = buttons.indexOf(btn);
        Space space = null;
        if (buttons.size() > 1 && index < buttons.size() - 1) {
          space = new Space(getContext());
          int dp = DeviceUtil.dip2px(getContext(), 20);
          space.setLayoutParams(new LinearLayout.LayoutParams(dp, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (space != null) {
          buttonContainer.addView(space);
        }
      }
    }
  
    Window window = getWindow();
    if (window != null) {
      // Hides the navigation and status bars with sticky immersive mode, then stretches the window
      // to fill its parent in both directions.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    }
  
    this.setOnShowListener(new DialogShowListener());
    Skin.apply(getContext(), new Skin.Styleable[]{
        new Skin.Styleable(layout, Skin.Style.DIALOG_B),
        new Skin.Styleable(titleView, Skin.Style.TITLE_A),
        new Skin.Styleable(contentView, Skin.Style.CONTENT_C1),
        new Skin.Styleable(closeButton, Skin.Style.ICON_CLOSE)});
    // When a skin is available, every Button in the container gets the short button style,
    // replacing the long style chosen in addButton. Spacers fail the instanceof check and are
    // skipped.
    if (Skin.available(getContext())) {
      for (int i = 0; i < buttonContainer.getChildCount(); i++) {
        if (buttonContainer.getChildAt(i) instanceof Button) {
          Button button = ((Button) buttonContainer.getChildAt(i));
          Skin.setButtonStyle(getContext(), button, Skin.Style.BUTTON_SHORT.name);
        }
      }
    }
  }
  
  private View addButton(final String text, final String action, boolean isParentCol) {
    // isParentCol selects the long style. Each button has weight 1, so buttons share the
    // container's free space equally.
    int style = resources.getStyleId(isParentCol ? "BellefenStyleButtonLong" : "BellefenStyleButtonShort");
    Button btn = new Button(getContext(), null, 0, style);
    btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, 1));
    btn.setText(text);
    btn.setTag(action);
    btn.setOnClickListener(this);
    
    return btn;
  }
}
