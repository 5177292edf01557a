/*
 * Shows login methods in a bottom-anchored, undimmed dialog: a paged horizontal bar with arrow
 * buttons in landscape, or a vertical list in portrait. onCreate and showView read the orientation
 * from the current configuration, then setWindowAttributes sizes the window and initViews inflates
 * and wires the matching layout. Item taps go to the OnLoginItemClickListener set through
 * setListener. When an AgreementController exists and its agreements are unchecked, a toast is
 * shown instead. A skip button, visible when the boolean meta-data "canSkipLogin" is true, reports
 * STORE_AUTH_CANCEL to the OnGetCredential callback and dismisses. While showing,
 * onConfigurationChanged rebuilds the dialog for the new orientation.
 */
package com.bellefen.store.fcstore.auth.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.OnGetCredential;
import com.bellefen.store.common.ui.ViewPager;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.fcstore.auth.login.adapter.LoginPagerAdapter;
import com.bellefen.store.fcstore.auth.login.adapter.LoginPickerAdapter;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;

import java.util.List;

public class LoginPickerBar extends Dialog {

  private static final int MAX_ITEM_NUM = 3;

  /**
   * These sizes are in dp and are converted with dp2px. The landscape values feed
   * getLandscapeWidth.
   */
  private static final int LANDSCAPE_ITEM_WIDTH = 162;
  private static final int LANDSCAPE_DIVIDER_WIDTH = 9;
  private static final int LANDSCAPE_MARGIN = 6;

  private static final int PORTRAIT_ITEM_WIDTH = 250;

  /**
   * Portrait row height in dp, used with the divider and margin below in getPortraitListHeight.
   */
  private static final int ITEM_HEIGHT = 44;
  private static final int PORTRAIT_DIVIDER_HEIGHT = 10;
  private static final int PORTRAIT_ITEM_MARGIN = 12;

  private static final int DIRECTION_BTN_WIDTH = 12;

  private static final int BOTTOM_LINE_HEIGHT = 1;

  private final Context mContext;
  private final List<LoginTypeBean> mData;
  private final OnGetCredential mOnGetCredential;
  /**
   * Set only by setOrientation. It must be set before setWindowAttributes and initViews, because
   * every sizing method branches on it.
   */
  private boolean isLandscape;
  private View contentView;
  private final FCResources mRes;

  /**
   * Should be set through setListener before showing, since both click handlers forward to it.
   */
  private OnLoginItemClickListener mListener;

  /**
   * Created only when AgreementController.canShow is true; when null, item taps are not gated.
   */
  private AgreementController mAgreementController;

  public interface OnLoginItemClickListener {

    void onClick(LoginPickerBar picker, View loginBtn, String loginMethod);
  }

  public LoginPickerBar(Context context, List<LoginTypeBean> dataList,
      OnGetCredential callback) {
    super(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
    mContext = context;
    mData = dataList;
    mOnGetCredential = callback;
    mRes = FCResources.getInstance(mContext);
  }

  private boolean canSkipLogin() {
    return AppUtil.getMetaDataBoolean(mContext, "canSkipLogin", false);
  }

  /**
   * Rounds up instead of truncating. For example, 57dp at density 1.5 gives 85.5, which becomes
   * 86px.
   */
  private int dp2px(float dp) {
    return (int) Math
        .ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
            .getDisplayMetrics()));
  }

  /**
   * Width of the pager or list area alone, without the skip-button allowance. In portrait it is
   * 250 + 2×12 = 274dp.
   */
  private int getBarWidth() {
    if (isLandscape) {
      return dp2px(getLandscapeWidth(mData.size()));
    } else {
      return dp2px(PORTRAIT_ITEM_WIDTH + PORTRAIT_ITEM_MARGIN * 2);
    }
  }

  /**
   * Counts at most three items. For example, 2 items give 162×2 + 6×4 + 1×9 = 357dp, and 5 items
   * are treated as 3: 486 + 24 + 18 = 528dp. An empty list gives 0.
   */
  private int getLandscapeWidth(int num) {
    if (num == 0) {
      return 0;
    }
    if (num <= 3) {
      return LANDSCAPE_ITEM_WIDTH * num + LANDSCAPE_MARGIN * 4 + (num - 1)
          * LANDSCAPE_DIVIDER_WIDTH;
    } else {
      return LANDSCAPE_ITEM_WIDTH * 3 + LANDSCAPE_MARGIN * 4 + (3 - 1) * LANDSCAPE_DIVIDER_WIDTH;
    }
  }

  /**
   * For example, 3 items give 44×3 + 12×2 + 2×10 = 176dp and 1 item gives 68dp. More than 3 items
   * are fixed at 203dp, and the list scrolls within that height.
   */
  private int getPortraitListHeight() {
    if (mData.size() == 0) {
      return 0;
    }
    if (mData.size() <= 3) {
      return ITEM_HEIGHT * mData.size() + PORTRAIT_ITEM_MARGIN * 2 + (mData.size() - 1)
          * PORTRAIT_DIVIDER_HEIGHT;
    } else {
      return 203;
    }
  }

  /**
   * Landscape wraps its content. Portrait adds 150dp to the list height, for example 176 + 150 =
   * 326dp for three items, with each part rounded up separately.
   */
  private int getWindowHeight() {
    if (isLandscape) {
      return WindowManager.LayoutParams.WRAP_CONTENT;
    } else {
      return dp2px(getPortraitListHeight()) + dp2px(150);
    }
  }

  private int getWindowWidth() {
    int width;
    if (isLandscape) {
      // A single landscape item is sized as if there were two, so the window (357dp) is wider than
      // the bar from getBarWidth (162 + 24 = 186dp).
      width = dp2px(getLandscapeWidth(mData.size() == 1 ? 2 : mData.size()));
    } else {
      width = dp2px(PORTRAIT_ITEM_WIDTH + PORTRAIT_ITEM_MARGIN * 2);
    }

    if (canSkipLogin()) {
      // Reserves 34dp on each side when the skip button can appear.
      width += dp2px(34) * 2;
    }
    return width;
  }

  private void initViews() {
    if (isLandscape()) {
      setLandscapeContentView();
    } else {
      setPortraitContentView();
    }
  }

  /**
   * The agreement controller is bound to the landscape agreement view here, and the portrait path
   * binds its own view. contentView must be assigned before setParentViewWidth, which looks views
   * up in it.
   */
  private void setLandscapeContentView() {
    contentView = mRes.getLayout("bellefen_store_auth_login_picker");
    if (AgreementController.canShow(mContext)) {
      LinearLayout mAgreementView = contentView.findViewById(
          mRes.getId("login_picker_agreement_landscape"));
      mAgreementController = new AgreementController(mContext, mAgreementView);
    }
    RelativeLayout mRootView = contentView.findViewById(mRes.getId("login_picker_parent_view"));
    RelativeLayout mSkipView = contentView.findViewById(mRes.getId("login_picker_skip_btn"));

    boolean skipVisible = canSkipLogin();
    mSkipView.setVisibility(skipVisible ? View.VISIBLE : View.GONE);
    // Skipping reports a cancel error to the callback if one exists, then closes the dialog
    // through forceDismiss.
    mSkipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnGetCredential != null) {
          mOnGetCredential.onError(FCStoreError.DErrorType.STORE_AUTH_CANCEL.getErrorCode(),
              "User has skipped login");
        }
        forceDismiss();
      }
    });

    ViewPager loginPagerView = contentView
        .findViewById(mRes.getId("login_picker_pager"));
    View leftBtn = contentView.findViewById(mRes.getId("login_picker_left_arrow"));
    View rightBtn = contentView.findViewById(mRes.getId("login_picker_right_arrow"));
    boolean isRTL = DeviceUtil.isRTL();

    LoginPagerAdapter adapter = new LoginPagerAdapter(mContext, mData, isRTL);
    adapter.setOnPagerItemClickListener((parent, bannerView, bean) -> {
      if (mListener != null) {
        // A "more" item pages forward in reading order, which lowers the index in RTL, instead of
        // calling the listener. When mListener is null, the whole handler does nothing, including
        // this paging.
        if ("more".equals(bean.getLoginMethod())) {
          //调整当前页
          int current = loginPagerView.getCurrentItem();
          int pageNum = isRTL ? current - 1 : current + 1;
          loginPagerView.setCurrentItem(pageNum, true);
        } else {
          // A login is refused with a toast while required agreements are unchecked. The return
          // keeps the listener from being called.
          if (mAgreementController != null && !mAgreementController.agreementsChecked()) {
            ToastUtils.showShortToast(mContext,
                mRes.getString("bellefen_store_login_confirm_agreement_warning"));
            return;
          }
          mListener.onClick(LoginPickerBar.this, bannerView, bean.getLoginMethod());
        }
      }
    });
    loginPagerView.setAdapter(adapter);

    // In RTL the left arrow moves to the next index, up to getCount() - 1. Otherwise it moves
    // back, stopping at 0. The right arrow below mirrors this.
    leftBtn.setOnClickListener(v -> {
      int current = loginPagerView.getCurrentItem();
      if (isRTL) {
        int pageNum = current + 1;
        if (pageNum < adapter.getCount()) {
          loginPagerView.setCurrentItem(pageNum, true);
        }
      } else {
        if (current > 0) {
          loginPagerView.setCurrentItem(current - 1, true);
        }
      }
    });

    rightBtn.setOnClickListener(v -> {
      int current = loginPagerView.getCurrentItem();
      if (isRTL) {
        if (current > 0) {
          loginPagerView.setCurrentItem(current - 1, true);
        }
      } else {
        int pageNum = current + 1;
        if (pageNum < adapter.getCount()) {
          loginPagerView.setCurrentItem(pageNum, true);
        }
      }
    });

    //左按钮在首页隐藏（RTL时在末页隐藏），右按钮在首页和末页都隐藏
    loginPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        if (isRTL) {
          leftBtn.setVisibility(position == adapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
          rightBtn.setVisibility(
              position == adapter.getCount() - 1 || position == 0 ? View.INVISIBLE
                  : View.VISIBLE);
        } else {
          leftBtn.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
          rightBtn.setVisibility(
              position == 0 || position == adapter.getCount() - 1 ? View.INVISIBLE
                  : View.VISIBLE);
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });

    // RTL starts at the last index, which matches the reversed arrow and "more" directions.
    int startIndex = isRTL ? adapter.getCount() - 1 : 0;
    loginPagerView.setCurrentItem(startIndex);

    setParentViewWidth(mRootView, true);
    setContentView(contentView);
  }

  /**
   * Only ORIENTATION_LANDSCAPE counts as landscape; any other value is treated as portrait.
   */
  private void setOrientation(Configuration newConfig) {
    isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    FCLog.d("isLandscape: " + isLandscape);
  }

  /**
   * The isLandscape parameter shadows the field. Landscape sizes the root to the full window width
   * by 57dp and its parent must accept LinearLayout params. The pager area gets getBarWidth(), is
   * centred, and has a 6dp bottom margin. In both modes the skip button sits just after the bar or
   * list, vertically centred, with a 10dp start margin.
   */
  private void setParentViewWidth(View rootView, boolean isLandscape) {
    if (isLandscape) {
      LinearLayout.LayoutParams LandscapeRootLayoutParams = new LinearLayout.LayoutParams(
          getWindowWidth(), dp2px(57));

      rootView.setLayoutParams(LandscapeRootLayoutParams);

      RelativeLayout loginPagerParentView = contentView
          .findViewById(mRes.getId("login_picker_pager_parent"));

      RelativeLayout.LayoutParams pagerParentParams = new RelativeLayout.LayoutParams(
          getBarWidth(), dp2px(57));

      pagerParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      pagerParentParams.setMargins(0, 0, 0, dp2px(6));
      loginPagerParentView.setLayoutParams(pagerParentParams);

      RelativeLayout skipView = contentView.findViewById(mRes.getId("login_picker_skip_btn"));

      RelativeLayout.LayoutParams skipBtnParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      skipBtnParams.addRule(RelativeLayout.END_OF, loginPagerParentView.getId());
      skipBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
      skipBtnParams.setMarginStart(dp2px(10));
      skipView.setLayoutParams(skipBtnParams);
    } else {
      LinearLayout agreementView = contentView.findViewById(
          mRes.getId("login_picker_agreement_portrait"));
      // In portrait the root is as tall as the list, is centred, and sits 10dp above the portrait
      // agreement view.
      RelativeLayout.LayoutParams portraitRootLayoutParams = new RelativeLayout.LayoutParams(
          getWindowWidth(), dp2px(getPortraitListHeight()));
      portraitRootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      portraitRootLayoutParams.addRule(RelativeLayout.ABOVE, agreementView.getId());
      portraitRootLayoutParams.setMargins(0, 0, 0, dp2px(10));
      rootView.setLayoutParams(portraitRootLayoutParams);

      RelativeLayout loginPortraitListParentView = contentView
          .findViewById(mRes.getId("login_picker_portrait_list_parent"));

      RelativeLayout.LayoutParams listParentParams = new RelativeLayout.LayoutParams(
          getBarWidth(), dp2px(getPortraitListHeight()));
      listParentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      loginPortraitListParentView.setLayoutParams(listParentParams);

      RelativeLayout skipView = contentView.findViewById(mRes.getId("login_picker_skip_btn"));

      RelativeLayout.LayoutParams skipBtnParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      skipBtnParams.addRule(RelativeLayout.END_OF, loginPortraitListParentView.getId());
      skipBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
      skipBtnParams.setMarginStart(dp2px(10));
      skipView.setLayoutParams(skipBtnParams);
    }
  }

  private void setPortraitContentView() {
    contentView = mRes.getLayout("bellefen_store_auth_login_picker_p");
    if (AgreementController.canShow(mContext)) {
      LinearLayout mAgreementView = contentView.findViewById(
          mRes.getId("login_picker_agreement_portrait"));
      mAgreementController = new AgreementController(mContext, mAgreementView);
    }

    RelativeLayout mRootView = contentView.findViewById(mRes.getId("login_picker_portrait_parent"));
    RelativeLayout mSkipView = contentView.findViewById(mRes.getId("login_picker_skip_btn"));
    boolean skipVisible = canSkipLogin();
    mSkipView.setVisibility(skipVisible ? View.VISIBLE : View.GONE);
    mSkipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnGetCredential != null) {
          mOnGetCredential.onError(FCStoreError.DErrorType.STORE_AUTH_CANCEL.getErrorCode(),
              "User has skipped login");
        }
        forceDismiss();
      }
    });

    ListView listView = contentView.findViewById(mRes.getId("login_picker_list_view"));

    LoginPickerAdapter adapter = new LoginPickerAdapter(mContext, mData);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are blocked with a toast until agreements are checked; otherwise the item's method
        // is forwarded.
        if (mAgreementController != null && !mAgreementController.agreementsChecked()) {
          ToastUtils.showShortToast(mContext,
              mRes.getString("bellefen_store_login_confirm_agreement_warning"));
        } else {
          mListener.onClick(LoginPickerBar.this, view, mData.get(position).getLoginMethod());
        }
      }
    });

    setParentViewWidth(mRootView, false);
    setContentView(contentView);
  }

  /**
   * Does nothing when there is no window yet. The window is sized from getWindowWidth and
   * getWindowHeight and pinned to the bottom centre. It has a transparent background and no
   * dimming, so the screen behind stays fully visible.
   */
  private void setWindowAttributes() {
    Window window = getWindow();
    if (window == null) {
      return;
    }
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.width = getWindowWidth();
    lp.height = getWindowHeight();
    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    window.setType(WindowManager.LayoutParams.LAST_SUB_WINDOW);
    window.setWindowAnimations(mRes.getStyleId("LoginPickerBarAnimation"));
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setDimAmount(0.0f);
    window.setAttributes(lp);
  }

  /*
   * dialog的隐藏方法之一
   * */
  public void forceDismiss() {
    // Calls Dialog.dismiss directly. It is used by both skip buttons and by onConfigurationChanged
    // before the dialog is rebuilt.
    super.dismiss();
  }

  public boolean isLandscape() {
    return isLandscape;
  }

  /**
   * Acts only while showing. showView reads the orientation again from the context's own
   * configuration, then the current controller is notified after the views have been rebuilt.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    if (isShowing()) {
      forceDismiss();
      setOrientation(newConfig);
      showView();
      if (mAgreementController != null) {
        mAgreementController.onConfigurationChanged(newConfig);
      }
    }
  }

  /**
   * Makes the bar non-cancelable, then reads the orientation, sizes the window and builds the
   * views, in that order, because sizing depends on isLandscape.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setOrientation(mContext.getResources().getConfiguration());
    setWindowAttributes();
    initViews();
  }

  /**
   * Returns this so calls can be chained, for example new
   * LoginPickerBar(...).setListener(l).showView().
   */
  public LoginPickerBar setListener(OnLoginItemClickListener listener) {
    this.mListener = listener;
    return this;
  }

  /**
   * Rebuilds the window and views for the current orientation before showing. The show listener
   * closes any rating view and shows it again with no anchor view.
   */
  public void showView() {
    setOrientation(mContext.getResources().getConfiguration());
    setWindowAttributes();
    initViews();
    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        if (RatingUtils.canShow()) {
          RatingUtils.close();
          RatingUtils.show(null);
        }
      }
    });
    show();
  }
}
