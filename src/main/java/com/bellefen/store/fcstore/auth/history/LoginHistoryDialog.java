/*
 * Shows the most recent saved login as the selected account and lets the user pick another from a
 * dropdown of the other saved logins, remove entries, and then report the choice to a listener.
 * Histories come from HistoryUtils into mHistoryBeanList, the full saved list. mHistoryItemList
 * backs the dropdown and holds the entries other than the current selection. onCreate builds the
 * views through initView, which also loads the data, and then applies the skin. show() sets the
 * window type before the window is shown. Two account rows take turns being visible: accountLayout
 * when collapsed, and accountLayoutExpanded, which holds accountLayout2 and the list, when
 * expanded.
 */
package com.bellefen.store.fcstore.auth.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDialog extends Dialog implements View.OnClickListener {
  private final FCResources R;
  private final Context mContext;

  private HistoryViewListener mListener;

  /**
   * Read once from the app's manifest meta-data at construction. When true, the method icon is
   * hidden, but only for "pwd" logins.
   */
  private final boolean accountIconHidden;

  /**
   * Full saved history in stored order. updateHistory treats index 0 as the last login, and
   * removals are written back from this list through HistoryUtils.saveHistories.
   */
  private final List<HistoryBean> mHistoryBeanList = new ArrayList<>();
  /**
   * The adapter holds this exact list, so it is cleared and refilled in place rather than
   * replaced.
   */
  private final List<HistoryBean> mHistoryItemList = new ArrayList<>();
  private HistoryAdapter mHistoryAdapter;

  private View dialogLayout;
  private TextView titleText;
  private ImageView accountIconLeft2;
  private ImageView accountIconRight2;
  private TextView accountText2;
  private TextView accountHint2;
  private View accountLayout2;
  private ListView mHistoryListView;
  private View accountLayoutExpanded;
  private ImageView accountIconLeft;
  private ImageView accountIconRight;
  private TextView accountText;
  private TextView accountHint;
  private View accountLayout;
  private TextView submitButton;
  private TextView switchMethodButton;

  /**
   * Stays null until updateHistory finds at least one stored entry.
   */
  private HistoryBean mCurrentHistoryBean;

  public LoginHistoryDialog(Context context) {
    // The theme is looked up by name through FCResources, as are all layouts, ids and drawables
    // here.
    this(context, FCResources.getInstance(context).getStyleId("FCBaseTransparentDialog"));
  }

  public LoginHistoryDialog(Context context, int themeResId) {
    super(context, themeResId);
    mContext = context;

    R = FCResources.getInstance(context);
    accountIconHidden = isAccountIconHidden(context);
  }

  private void applySkin() {
    Skin.apply(mContext, new Skin.Styleable[] {
        new Skin.Styleable(dialogLayout, Skin.Style.DIALOG_B),
        new Skin.Styleable(titleText, Skin.Style.TITLE_A),
        new Skin.Styleable(accountLayout, Skin.Style.INPUT_BG),
        new Skin.Styleable(accountLayout2, Skin.Style.INPUT_BG),
        new Skin.Styleable(accountText, Skin.Style.INPUT),
        new Skin.Styleable(accountText2, Skin.Style.INPUT),
        new Skin.Styleable(accountHint, Skin.Style.INPUT_HINT),
        new Skin.Styleable(accountHint2, Skin.Style.INPUT_HINT),
        new Skin.Styleable(switchMethodButton, Skin.Style.CONTENT_C2),
        new Skin.Styleable(submitButton, Skin.Style.BUTTON_LONG),
    });
  }

  private void collapseHistoryList() {
    accountLayoutExpanded.setVisibility(View.GONE);
    accountLayout.setVisibility(View.VISIBLE);
    accountIconRight2.setImageResource(R.getDrawableId("bellefen_store_icon_down"));
  }

  private void expandHistoryList() {
    accountLayout.setVisibility(View.GONE);
    accountLayoutExpanded.setVisibility(View.VISIBLE);
    accountIconRight2.setImageResource(R.getDrawableId("bellefen_store_icon_up"));
  }

  private void initView() {
    setContentView(R.getLayout("bellefen_store_auth_login_history_dialog"),
        FCStyle.DialogStyle.B.getLayoutParams(getContext()));
    dialogLayout = findViewById(R.getId("dialog_layout"));
    titleText = findViewById(R.getId("title"));
    accountIconLeft2 = findViewById(R.getId("account_icon_left_2"));
    accountIconRight2 = findViewById(R.getId("account_icon_right_2"));
    accountText2 = findViewById(R.getId("account_text_2"));
    accountHint2 = findViewById(R.getId("account_hint_2"));
    accountLayout2 = findViewById(R.getId("account_layout_2"));
    mHistoryListView = findViewById(R.getId("account_list_view"));
    accountLayoutExpanded = findViewById(R.getId("account_layout_expanded"));
    accountLayout2.setOnClickListener(this);
    accountIconLeft = findViewById(R.getId("account_icon_left"));
    accountIconRight = findViewById(R.getId("account_icon_right"));
    accountText = findViewById(R.getId("account_text"));
    accountHint = findViewById(R.getId("account_hint"));
    accountLayout = findViewById(R.getId("account_layout"));
    accountLayout.setOnClickListener(this);
    submitButton = findViewById(R.getId("submit_button"));
    submitButton.setOnClickListener(this);
    switchMethodButton = findViewById(R.getId("switch_method_button"));
    switchMethodButton.setOnClickListener(this);

    // Starts collapsed before any data is bound, so the dropdown is hidden on first display.
    collapseHistoryList();
    mHistoryAdapter = new HistoryAdapter(mContext, mHistoryItemList);
    mHistoryAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
      @Override public void onItemClick(String item, int index) {
        // The index counts into mHistoryItemList, because that is the list the adapter was given.
        mCurrentHistoryBean = mHistoryItemList.get(index);
        onItemSelected();
        // Rebuilds the dropdown from the full list, so the old selection reappears and the new one
        // drops out. Example: full [A,B,C] with A selected gives dropdown [B,C]. Clicking index 1
        // selects C, and the dropdown becomes [A,B].
        updateHistoryItemList();
        collapseHistoryList();
      }

      @Override public void onCloseBtnClick(String item, int index) {
        // Removes the entry from the dropdown, then its beanEquals match from the full list, then
        // persists the full list. The current selection is never in the dropdown, so it cannot be
        // removed here.
        removeHistoryBean(mHistoryItemList.remove(index));
        HistoryUtils.saveHistories(mContext, mHistoryBeanList);
        mHistoryAdapter.notifyDataSetChanged();
        // Once the last item is gone there is nothing to show. showHistory also refuses to expand
        // an empty list.
        if (mHistoryItemList.size() == 0) {
          collapseHistoryList();
        }
      }
    });
    mHistoryListView.setAdapter(mHistoryAdapter);

    // Runs after the adapter is attached, so the first selection and the dropdown are filled
    // before the dialog appears.
    updateHistory();
  }

  private boolean isAccountIconHidden(Context context) {
    return AppUtil.getMetaDataBoolean(context, "fcsdk_account_icon_hidden", false);
  }

  private void onItemSelected() {
    String account = mCurrentHistoryBean.getShowedAccount();
    int iconId = LoginUtils.getLoginIconId(R, mCurrentHistoryBean.getLoginMethod());
    accountIconLeft.setImageResource(iconId);
    accountIconLeft2.setImageResource(iconId);
    accountText.setText(account);
    accountText2.setText(account);
    LoginUtils.applyLoginIconSkin(mContext, accountIconLeft, mCurrentHistoryBean.getLoginMethod());
    LoginUtils.applyLoginIconSkin(mContext, accountIconLeft2,
        mCurrentHistoryBean.getLoginMethod());
    String hint = R.getString("bellefen_store_auth_last_login_text");
    HistoryUtils.setItemHint(accountHint, accountHint2, hint, mCurrentHistoryBean);

    // Applies only when the meta-data flag is set. Otherwise the icons keep the visibility given
    // by the layout.
    if (accountIconHidden) {
      if ("pwd".equalsIgnoreCase(mCurrentHistoryBean.getLoginMethod())) {
        accountIconLeft.setVisibility(View.INVISIBLE);
        accountIconLeft2.setVisibility(View.INVISIBLE);
      } else {
        accountIconLeft.setVisibility(View.VISIBLE);
        accountIconLeft2.setVisibility(View.VISIBLE);
      }
    }
  }

  private void removeHistoryBean(HistoryBean bean) {
    // Matches with beanEquals rather than identity, and stops after the first match, so only one
    // entry is removed.
    for (int i = 0; i < mHistoryBeanList.size(); i++) {
      if (!HistoryUtils.beanEquals(mHistoryBeanList.get(i), bean)) {
        continue;
      }
      mHistoryBeanList.remove(i);
      return;
    }
  }

  private void setHistoryItemList(List<HistoryBean> histories) {
    mHistoryItemList.clear();
    // Index 0 is skipped because updateHistory selects histories.get(0). Three histories put
    // indexes 1 and 2 in the dropdown; zero or one history leaves it empty.
    if (histories.size() < 2) {
      return;
    }
    for (int i = 1; i < histories.size(); i++) {
      HistoryBean bean = histories.get(i);
      mHistoryItemList.add(bean);
    }
  }

  private void setWindowType() {
    Window window = getWindow();
    if (window != null) {
      // While CommonCapabilities reports a rating as showing, the dialog uses LAST_SUB_WINDOW;
      // otherwise it uses a plain application window. This runs from show() before super.show(),
      // so the type is set before the window is added.
      if (CommonCapabilities.getInstance().isRatingShowing()) {
        window.setType(WindowManager.LayoutParams.LAST_SUB_WINDOW);
      } else {
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
      }
    }
  }

  private void showHistory() {
    int size = mHistoryItemList.size();
    // With no other histories, tapping the collapsed row does nothing.
    if (size < 1) {
      return;
    }

    ViewGroup.LayoutParams layoutParams = mHistoryListView.getLayoutParams();
    // One row gets 36dp and any larger count gets 72dp, so the list's height never exceeds 72dp
    // however many entries it holds.
    if (size == 1) {
      layoutParams.height = DeviceUtil.dip2px(mContext, 36.0f);
    } else {
      layoutParams.height = DeviceUtil.dip2px(mContext, 72.0f);
    }
    mHistoryListView.setLayoutParams(layoutParams);
    if (mHistoryAdapter != null) {
      mHistoryAdapter.notifyDataSetChanged();
    }
    expandHistoryList();
  }

  private void updateHistoryItemList() {
    // With no selection, no histories have been loaded, so the dropdown is left as it is.
    if (mCurrentHistoryBean == null) {
      return;
    }
    mHistoryItemList.clear();
    for (HistoryBean bean : mHistoryBeanList) {
      if (!HistoryUtils.beanEquals(mCurrentHistoryBean, bean)) {
        mHistoryItemList.add(bean);
      }
    }
  }

  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    // Tapping the collapsed row expands the list, and tapping the expanded header collapses it.
    if (viewId == accountLayout.getId()) {
      showHistory();
    } else if (view.getId() == accountLayout2.getId()) {
      collapseHistoryList();
    } else if (viewId == submitButton.getId()) {
      if (mListener != null) {
        // The second argument is 0 for submit and 1 for switch method. Both pass the current
        // entry's login method, SSO token and account.
        mListener.onItemClick(this, 0, mCurrentHistoryBean.getLoginMethod(),
            mCurrentHistoryBean.getSsoToken(), mCurrentHistoryBean.getAccount());
      }
    } else if (viewId == switchMethodButton.getId()) {
      if (mListener != null) {
        mListener.onItemClick(this, 1, mCurrentHistoryBean.getLoginMethod(),
            mCurrentHistoryBean.getSsoToken(), mCurrentHistoryBean.getAccount());
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog cannot be dismissed with back or an outside touch, so closing it is left to the
    // listener paths.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    initView();
    applySkin();
  }

  public void setHistoryViewListener(HistoryViewListener listener) {
    mListener = listener;
  }

  @Override
  public void show() {
    setWindowType();
    super.show();
  }

  /**
   * Public so callers can reload from storage. A null or empty result does nothing and keeps the
   * previous state. Otherwise the selection resets to the first entry, which is also stored in
   * HistoryUtils.mLastLoginBean.
   */
  public void updateHistory() {
    List<HistoryBean> histories = HistoryUtils.getHistories(mContext);
    if (histories != null && histories.size() > 0) {
      StoreLog.d("update account history: " + histories.size());
      mHistoryBeanList.clear();
      mHistoryBeanList.addAll(histories);

      setHistoryItemList(histories);
      mCurrentHistoryBean = histories.get(0);
      HistoryUtils.mLastLoginBean = histories.get(0);
      onItemSelected();
    }
  }

  /**
   * onItemClick receives this dialog together with the action code and the chosen entry's method,
   * token and account.
   */
  public interface HistoryViewListener {
    void onItemClick(DialogInterface dialog, int cancel, String loginType, String ssoToken,
        String account);

    void onHistoryClear(DialogInterface dialog);
  }
}
