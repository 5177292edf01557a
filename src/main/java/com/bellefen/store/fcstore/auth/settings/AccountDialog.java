/*
 * Shows the signed-in user's account settings as a dialog. Construction inflates the layout,
 * requests the account data, wires the click listeners and applies the skin. A successful response
 * is parsed into mEntity, which fills the user-id row and a grid of action items. Tapping a grid
 * item opens a sub-dialog chosen by the item's code. Callbacks from those sub-dialogs replace
 * mEntity and ask the adapter to redraw, so every flow works from the latest account data.
 * Repeated taps on the title, counted in 3-second windows by a Timer, open a debug tool, and
 * dismissing the dialog always stops that timer.
 */
package com.bellefen.store.fcstore.auth.settings;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;
import com.bellefen.store.common.utils.CsUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.FCAuthProvider;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.bind.BindThirdPartyAccountDialog;
import com.bellefen.store.fcstore.auth.settings.email.BindEmailDialog;
import com.bellefen.store.fcstore.auth.settings.email.ModifyEmailDialog;
import com.bellefen.store.fcstore.auth.settings.inherit.AccountInheritUtils;
import com.bellefen.store.fcstore.auth.settings.logout.LogoutDialog;
import com.bellefen.store.fcstore.auth.settings.logout.LogoutUtils;
import com.bellefen.store.fcstore.auth.settings.mobile.BindMobileDialog;
import com.bellefen.store.fcstore.auth.settings.mobile.ModifyMobileDialog;
import com.bellefen.store.fcstore.auth.settings.password.ModifyPasswordDialog;
import com.bellefen.store.fcstore.auth.settings.password.SetPasswordDialog;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;
import com.bellefen.store.fcstore.auth.utils.AuthUtils;
import com.bellefen.store.fcstore.auth.utils.ClickUtils;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Host activity, used for resources, the sub-dialogs, the clipboard and the event logging.
     */
    private final Activity mActivity;

    private LinearLayout mContainer;
    private TextView mTitleTv;
    private ImageView mCloseIv;
    private RelativeLayout mIdLayout;
    private ImageView mFcIdIv;
    private TextView mFcIdTextTv;
    private TextView mFcIdTv;
    private ImageView mCopyIv;
    private FrameLayout mGridParent;
    private GridView mGridView;

    /**
     * Current account data. It is null until initData parses a response, and the sub-dialog
     * callbacks replace it with the entity they return.
     */
    private AccountResult mEntity;
    private AccountAdapter mAdapter;

    /**
     * Title taps counted since the last timer tick. Every tick resets it to zero.
     */
    private int mClickTimes;
    /**
     * Non-null only while the debug-tap window is running; cancelTimer nulls it so that startTimer
     * can create a fresh one.
     */
    private Timer mTimer;
    private final int MAX_TRIGGER_TIMES = 5;

    public AccountDialog(Activity activity) {
        // Takes the transparent dialog theme by name from FCResources instead of from a compiled
        // resource id.
        super(activity, FCResources.getInstance(activity)
                .getStyleId("FCBaseTransparentDialog"));
        mActivity = activity;
        // initView must run first, because initListener and applySkin use the views that it looks
        // up.
        initView();
        initListener();
        applySkin();
    }

    private void applySkin() {
        Skin.apply(mActivity,
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mCloseIv, Skin.Style.ICON_CLOSE),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_A),
                new Skin.Styleable(mFcIdIv, Skin.Style.ICON_ACCOUNT),
                new Skin.Styleable(mCopyIv, Skin.Style.ICON_COPY),
                new Skin.Styleable(mFcIdTextTv, Skin.Style.CONTENT_C1),
                new Skin.Styleable(mFcIdTv, Skin.Style.CONTENT_C1),
                new Skin.Styleable(mIdLayout, Skin.Style.SUBAREA),
                new Skin.Styleable(mGridParent, Skin.Style.SUBAREA)
        );
    }

    /**
     * Status 0 means no email is bound, so the bind dialog opens and gets its own callback, which
     * logs success only if the refreshed email item now has a non-zero status. Otherwise the
     * modify dialog opens with the shared callback, which logs nothing.
     */
    private void bindEmail(final AccountResult.Item item) {
        if (item.getStatus() == 0) {
            logBindStart("email");
            new BindEmailDialog(mActivity, mEntity, new FunctionCallback() {
                @Override
                public void onComplete(AccountResult entity) {
                    mEntity = entity;
                    mAdapter.notifyDataSetChanged();
                    // 绑定成功
                    if (bindSuccess("email")) {
                        // The event type is "email", matching the logBindStart call made before
                        // the dialog opened.
                        logBindSuccess("email");
                    }
                }
            }, false).show();
        } else {
            new ModifyEmailDialog(mActivity, mEntity, callback).show();
        }
    }

    /**
     * Returns the status test of the first item whose code matches, and false when no item has
     * that code. For example, if the "email" item has status 1 this returns true, and if it still
     * has status 0 it returns false.
     */
    private boolean bindSuccess(String itemCode) {
        for (AccountResult.Item item : mEntity.getItemList()) {
            if (itemCode.equals(item.getItemCode())) {
                return item.getStatus() != 0;
            }
        }
        return false;
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Gives the grid a 10 dp top margin and no bottom margin when the id row is shown, and 30 dp
     * and 20 dp when it is hidden. The larger margins fill the space the id row would have taken.
     */
    private LinearLayout.LayoutParams getGridLayoutParams(boolean isIdLayoutVisible) {
        int marginTop = DeviceUtil.dip2px(getContext(), isIdLayoutVisible ? 10 : 30);
        int marginBottom = DeviceUtil.dip2px(getContext(), isIdLayoutVisible ? 0 : 20);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, marginTop, 0, marginBottom);
        return params;
    }

    /**
     * Requests the account data through SettingsTask. Either outcome makes the close icon visible,
     * so the dialog can still be closed when loading fails.
     */
    private void getUserInfo() {
        SettingsTask.getUserInfo(new SettingsTask.OnGetUserInfoListener() {
            @Override
            public void onError(HttpError error) {
                mCloseIv.setVisibility(View.VISIBLE);
                StoreLog.e("Failed to get account info data: " + error);
            }

            @Override
            public void onSuccess(String data) {
                initData(data);
            }
        });
    }

    /**
     * When the server sends no items, placeholder items are built from the default item codes.
     * Items whose display name is empty are then dropped, and the filtered list is written back
     * into mEntity. For example, codes [email, x, phone] where x has no name leave [email, phone],
     * and grid position 1 then maps to phone in handleItemClicked.
     */
    private List<AccountResult.Item> getItemList() {
        if (mEntity.getItemList() == null || mEntity.getItemList().isEmpty()) {
            List<AccountResult.Item> list = new ArrayList<>();
            for (String itemCode : AccountUtils.getDefaultItemCodes(mActivity)) {
                AccountResult.Item item = new AccountResult.Item();
                item.setItemCode(itemCode);
                list.add(item);
            }
            mEntity.setItemList(list);
        }

        List<AccountResult.Item> list = new ArrayList<>();
        for (AccountResult.Item item : mEntity.getItemList()) {
            if (!TextUtils.isEmpty(AccountUtils.getItemNameString(mActivity, item))) {
                list.add(item);
            }
        }
        mEntity.setItemList(list);
        return mEntity.getItemList();
    }

    /**
     * Shared completion handler for the modify, inherit and third-party flows. It stores the
     * returned entity and redraws the grid without logging any bind event.
     */
    private final FunctionCallback callback = new FunctionCallback() {
        @Override
        public void onComplete(AccountResult entity) {
            mEntity = entity;
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Looks the position up in mEntity's item list and switches on the item's code. Unknown codes
     * do nothing.
     */
    private void handleItemClicked(int position) {
        FCLog.e("position: " + position);

        // Relies on getItemList having stored the same filtered list that the adapter displays, so
        // grid positions index it directly.
        AccountResult.Item item = mEntity.getItemList().get(position);
        switch (item.getItemCode()) {
            case "cancellation":
                // 账号注销
                CsUtils.showAccountCancellation(mActivity);
                break;
            case "privatePolicy":
                // 隐私政策
                MenuBarController.openWebDialog(mActivity, "privacy_agreement");
                break;
            case "userAgreement":
                // 用户协议
                MenuBarController.openWebDialog(mActivity, "user_agreement");
                break;
            case "scan":
                // 扫码登录
                AuthUtils.scanCode(mActivity);
                break;
            case "inherit":
                // 账号继承
                AccountInheritUtils.inheritAccount(mActivity, mEntity, callback);
                break;
            case "loginManagement":
                // 登录管理
                showLoginMgrDialog();
                break;
            case "password":
                // 登录密码
                showPasswordDialog(item);
                break;
            case "bindAccount":
                // 绑定第三方账号
                new BindThirdPartyAccountDialog(mActivity, mEntity, callback).show();
                break;
            case "email":
                // 绑定邮箱
                showEmailDialog(item);
                break;
            case "phone":
                // 绑定手机号码
                showPhoneDialog(item);
                break;
            case "logout":
                // 退出登录
                dismiss();
                showLogoutDialog();
                break;
        }
    }

    /**
     * Same lookup as bindSuccess for the "password" item. It returns false when that item is
     * absent.
     */
    private boolean hasPassword() {
        for (AccountResult.Item item : mEntity.getItemList()) {
            if ("password".equals(item.getItemCode())) {
                return item.getStatus() != 0;
            }
        }
        return false;
    }

    /**
     * Gson returns null for empty input, and that case leaves the view unchanged apart from the
     * close icon. Malformed JSON and any exception raised while filling the views are caught and
     * logged.
     */
    private void initData(String data) {
        try {
            mCloseIv.setVisibility(View.VISIBLE);
            mEntity = new Gson().fromJson(data, AccountResult.class);
            if (mEntity != null) {
                // Checked after mEntity is assigned, because isIdLayoutVisible reads the parsed
                // user info.
                if (isIdLayoutVisible()) {
                    mFcIdTv.setText(mEntity.getUserInfo().getUserId());
                    mIdLayout.setVisibility(View.VISIBLE);
                }

                List<AccountResult.Item> list = getItemList();
                mAdapter = new AccountAdapter(mActivity, list);
                // The grid margins depend on whether the id row was just made visible.
                mGridParent.setLayoutParams(getGridLayoutParams(isIdLayoutVisible()));
                mGridParent.setVisibility(View.VISIBLE);
                mGridView.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            StoreLog.e("parse json error: " + e);
        }
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mCopyIv.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        // Touches outside do not close the dialog, so it closes only through the close icon, the
        // logout flow or code that calls dismiss.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        FCResources resources = FCResources.getInstance(mActivity);
        setContentView(resources.getLayout("bellefen_store_account_dialog"),
                FCStyle.DialogStyle.B.getLayoutParams(mActivity));
        mContainer = findViewById(resources.getId("bellefen_store_account_container"));
        mIdLayout = findViewById(resources.getId("bellefen_store_account_layout_id"));
        mGridParent = findViewById(resources.getId("bellefen_store_account_grid_parent"));
        mTitleTv = findViewById(resources.getId("bellefen_store_account_title"));
        mCloseIv = findViewById(resources.getId("bellefen_store_account_close"));
        mFcIdIv = findViewById(resources.getId("bellefen_store_account_iv_id"));
        mFcIdTextTv = findViewById(resources.getId("bellefen_store_account_tv_id_text"));
        mFcIdTv = findViewById(resources.getId("bellefen_store_account_tv_id"));
        mCopyIv = findViewById(resources.getId("bellefen_store_account_iv_copy"));
        mGridView = findViewById(resources.getId("bellefen_store_account_gridview"));

        // The request starts only after every view has been looked up, so the response handlers
        // can touch mCloseIv, mIdLayout and the grid.
        getUserInfo();
    }

    /**
     * Returns false while no data or no user info has been parsed. Otherwise it returns the
     * visibility flag sent by the server.
     */
    private boolean isIdLayoutVisible() {
        if (mEntity == null || mEntity.getUserInfo() == null) {
            return false;
        }
        return mEntity.getUserInfo().getVisible();
    }

    /**
     * Logs a link-start event whose JSON payload looks like {"type":"email","source":"inner"}.
     */
    private void logBindStart(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("source", "inner");
        StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INIT,
                new JSONObject(map).toString());
    }

    /**
     * Same payload shape as logBindStart, logged under the link-success event.
     */
    private void logBindSuccess(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("source", "inner");
        StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_SUCCESS,
                new JSONObject(map).toString());
    }

    /**
     * An email can be bound only after a password exists. Without one, the set-password dialog
     * opens first, and only if its result shows a password does the flow log the password success
     * and continue into bindEmail. Otherwise it stops there.
     */
    private void showEmailDialog(final AccountResult.Item item) {
        if (!hasPassword()) {
            logBindStart("pwd");
            // 如果没有密码，则设置密码
            new SetPasswordDialog(mActivity, mEntity, new FunctionCallback() {
                @Override
                public void onComplete(AccountResult entity) {
                    mEntity = entity;
                    mAdapter.notifyDataSetChanged();
                    if (hasPassword()) {
                        logBindSuccess("pwd");
                        bindEmail(item);
                    }
                }
            }, false).show();
        } else {
            bindEmail(item);
        }
    }

    /**
     * The confirm button passes the alert itself to SettingsTask.refreshTokens. The back and close
     * buttons only dismiss the alert.
     */
    private void showLoginMgrDialog() {
        FCResources resources = FCResources.getInstance(mActivity);
        final FCAlertDialog dialog = new FCAlertDialog(mActivity, FCStyle.DialogStyle.B);
        dialog.setTitleText(resources.getString("settings_account_info_item_login_management"));
        dialog.setMessageText(resources.getString("bellefen_login_management_message"));
        dialog.setNegativeButton(FCStyle.ButtonStyle.B1,
                resources.getString("fcsdk_common_text_back"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton(FCStyle.ButtonStyle.SHORT1,
                resources.getString("fcsdk_common_text_ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingsTask.refreshTokens(mActivity, dialog);
                    }
                });
        dialog.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessageLineSpacing(8);
        dialog.setClickedCancelable(false);
        dialog.show();
    }

    /**
     * Cancelling the logout dialog re-shows this dialog, which handleItemClicked had dismissed.
     * Confirming hands off to AuthUtils.logout using the provider's current login method and
     * logout listener.
     */
    private void showLogoutDialog() {
        LogoutUtils.showLogoutDialog(mActivity, new LogoutDialog.OnLogoutListener() {
            @Override
            public void onCancel() {
                show();
            }

            @Override
            public void onLogout() {
                AuthUtils.logout(FCAuthProvider.mCurrentLoginMethod, mActivity,
                        FCAuthProvider.mLogoutListener);
            }
        });
    }

    /**
     * Status 0 opens the set-password dialog, which logs success once hasPassword turns true.
     * Otherwise the modify dialog opens with no callback, so that flow does not refresh mEntity.
     */
    private void showPasswordDialog(AccountResult.Item item) {
        if (item.getStatus() == 0) {
            logBindStart("pwd");
            // 设置密码
            new SetPasswordDialog(mActivity, mEntity, new FunctionCallback() {
                @Override
                public void onComplete(AccountResult entity) {
                    mEntity = entity;
                    mAdapter.notifyDataSetChanged();
                    if (hasPassword()) {
                        logBindSuccess("pwd");
                    }
                }
            }, false).show();
        } else {
            new ModifyPasswordDialog(mActivity).show();
        }
    }

    /**
     * The grid item code is "phone", but its events are logged with type "mobile".
     */
    private void showPhoneDialog(final AccountResult.Item item) {
        if (item.getStatus() == 0) {
            logBindStart("mobile");
            // 绑定手机号码
            new BindMobileDialog(mActivity, mEntity, new FunctionCallback() {
                @Override
                public void onComplete(AccountResult entity) {
                    mEntity = entity;
                    mAdapter.notifyDataSetChanged();
                    if (bindSuccess("phone")) {
                        logBindSuccess("mobile");
                    }
                }
            }, false).show();
        } else {
            new ModifyMobileDialog(mActivity, mEntity, callback).show();
        }
    }

    /**
     * Does nothing if a window is already running. The first tick runs with no delay, and later
     * ticks come every 3000 ms.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // With 4 or more taps counted since the previous tick (4 + 1 >= 5), the debug
                    // tool opens and the timer stops. For example, 4 title taps inside one
                    // 3-second window trigger it at the next tick.
                    if (mClickTimes + 1 >= MAX_TRIGGER_TIMES) {
                        AccountUtils.openDebugTool(mActivity);
                        cancelTimer();
                    }
                    // Every tick resets the count, so taps never carry over from one window to the
                    // next.
                    mClickTimes = 0;
                }
            };
            mTimer.schedule(timerTask, 0, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCloseIv.getId()) {
            dismiss();
            cancelTimer();
        } else if (id == mCopyIv.getId()) {
            AppUtil.copyToClipboard(mActivity, mEntity.getUserInfo().getUserId());
            ToastUtils.showLongToast(mActivity, FCResources.getInstance(mActivity)
                    .getString("settings_common_copy_to_clipboard"));
        } else if (id == mTitleTv.getId()) {
            // Taps are counted only outside debug mode. startTimer is called before the increment
            // so that a window is running.
            if (!AccountUtils.isDebugModel()) {
                startTimer();
                mClickTimes++;
            }
        }
    }

    @Override
    public void dismiss() {
        // Stops the tap timer on every dismiss path, including the logout item and the close icon.
        cancelTimer();
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Forwards the position only when ClickUtils.clickable(mGridView) returns true.
        if (ClickUtils.clickable(mGridView)) {
            handleItemClicked(position);
        }
    }

    /**
     * Completion hook for the sub-dialogs. Every implementation in this class stores the returned
     * entity in mEntity and redraws the grid.
     */
    public interface FunctionCallback {
        void onComplete(AccountResult entity);
    }
}
