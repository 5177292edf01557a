/*
 * Shows a dialog listing third-party account types the user can link, and runs the linking flow
 * for a tapped entry that is not yet bound. Tapping a row with status 0 calls bind, which disables
 * the list for 2 seconds and asks LoginManager for a third-party login. When that login succeeds,
 * bindThirdAccount sends the result to SettingsTask, and when that succeeds the event is logged, a
 * platform-specific toast is shown and the matching item is set to status 1. The dialog and its
 * adapter share the entity's item list, so status changes appear after notifyDataSetChanged.
 * Closing through back press or the back icon hands the updated entity to the callback.
 */
package com.bellefen.store.fcstore.auth.settings.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.SettingsTask;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定第三方账号弹窗视图
 */
public class BindThirdPartyAccountDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the entity through onComplete when the dialog closes; it may be null, and then no
     * result is reported.
     */
    private final AccountDialog.FunctionCallback callback;

    private final Activity mActivity;
    /**
     * Account data whose item list is filtered in initView and whose item statuses are changed in
     * place after a successful bind; onResult also returns it.
     */
    private final AccountResult mEntity;

    private final FCResources mResource;

    private RelativeLayout mContainer;
    private TextView       mTitleTv;
    private ImageView      mBackIv;
    private ListView mListView;

    /**
     * Stays null until the delayed task in initView runs, about 100 ms after construction, and is
     * set only if the entity and its item list are non-null.
     */
    private ThirdPartyAccountAdapter mAdapter;

    //=========================================== Default Lifecycle ===========================================//

    public BindThirdPartyAccountDialog(Activity activity, AccountResult entity, final AccountDialog.FunctionCallback callback) {
        // The dialog theme is resolved by name through FCResources, so a style with this name must
        // exist in the app resources.
        super(activity, FCResources.getInstance(activity).getStyleId("FCBaseTransparentDialog"));

        this.callback = callback;

        mActivity = activity;
        mEntity   = entity;

        // mResource must be set before initView, which loads the layout and views through it;
        // initListener and applySkin then use the views that initView found, so these three calls
        // must stay in this order.
        mResource = FCResources.getInstance(mActivity);

        // 初始化
        initView();

        // 初始化按钮监听器
        initListener();

        // 应用皮肤
        applySkin();
    }

    //=========================================== Settings ===========================================//
    private void applySkin() {
        // Applies dialog, title and back-icon styles to the views found in initView; they must
        // already be looked up when this runs.
        Skin.apply(mActivity, new Skin.Styleable[]{
                new Skin.Styleable(mContainer, Skin.Style.DIALOG_B),
                new Skin.Styleable(mTitleTv, Skin.Style.TITLE_B1),
                new Skin.Styleable(mBackIv, Skin.Style.ICON_BACK)
        });
    }

    // 绑定
    private void bind(final String itemCode) {
        // Disabling the list first keeps a second tap from starting another bind for 2 seconds;
        // the list is re-enabled on a timer, not when the bind finishes.
        delayComponentsEnable();
        // LoginManager performs the third-party login for itemCode; only its success continues to
        // the server-side bind, and its errors only log and show a toast.
        LoginManager.getInstance().bind(mActivity,itemCode, new BindCallBack() {
            @Override
            public void onError(FCStoreError error) {

                if(error != null){
                    StoreLog.e("bindThirdAccount failed:" + error.getErrorCode()+"|"+error.getErrorMsg()+"|"+error.getErrorType());
                 // Only cancel and auth errors produce a toast; any other error type is logged
                 // above and otherwise ignored.
                 switch (error.getErrorType()){
                     case STORE_AUTH_CANCEL:
                         StoreLog.e("Authorization canceled");
                         ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_store_auth_cancel"));
                         break;
                     case STORE_AUTH_ERROR:
                         StoreLog.e("Authorization failed");
                         ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_store_auth_error"));
                         break;
                        default:
                            break;
                 }

                }

            }

            @Override
            public void onSuccess(String state, Map<String, Object> user, String accessToken) {
             // The state value from the login callback is forwarded as the item code, and the
             // access token is not passed on.
             bindThirdAccount(state,user);
            }
        });
    }

    private void bindThirdAccount(final String itemCode,final Map<String, Object> user){
        // SettingsTask performs the bind with the item code and user map; on success the event is
        // logged, a toast is shown for the wechat, facebook, google or apple codes (other codes
        // get no toast) and the list is refreshed.
        SettingsTask.getInstance().bindThirdAccount(itemCode,user, new SettingsTask.OnBindListener() {
            @Override
            public void onSuccess(Intent data) {
                // 埋点数据上报，绑定成功
                logBindSuccess(itemCode);

                // 处理绑定成功回调
                if ("wechat".equals(itemCode)) {
                    ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_account_info_bind_wechat_success"));
                } else if ("facebook".equals(itemCode)) {
                    ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_account_success_bind_facebook_msg"));
                } else if ("google".equals(itemCode)) {
                    ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_account_success_bind_google_msg"));
                } else if ("apple".equals(itemCode)) {
                    ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_account_success_bind_apple_msg"));
                }

                // 更新状态
                updateAccountResult(itemCode);
            }

            @Override
            public void onError(FCStoreError error) {
                if(error != null){
                    StoreLog.e("bindThirdAccount error:" + error.getErrorCode()+"|"+error.getErrorMsg()+"|"+error.getErrorType());
                  // Each known error type maps to its own string resource;
                  // SETTINGS_BIND_METHOD_INVALID is only logged, and unlisted types show nothing.
                  switch (error.getErrorType()){
                      case STORE_AUTH_ERROR:
                          ToastUtils.toast(mActivity, mResource.getString("settings_store_auth_error"));
                          break;
                      case NETWORK_ERROR:
                          ToastUtils.toast(mActivity, mResource.getString("bellefen_store_common_net_error"));
                          break;
                      case SETTINGS_BIND_METHOD_INVALID:
                          StoreLog.e("The bind method is invalid");
                            break;
                      case SETTINGS_UNKNOWN_ERROR:
                          ToastUtils.showShortToast(mActivity, mResource.getString("bellefen_store_common_unknown_error"));
                          break;
                         //绑定facebook token无效
                      case  SETTINGS_BIND_FACEBOOK_INVALID_TOKEN:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_facebook_token_invalid"));
                          break;
                          //facebook用户不存在
                      case SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_facebook_user_ont_exist"));
                          break;
                      case SETTINGS_BIND_FACEBOOK_HAS_BOUND_OTHER:
                          //fb已经绑定过别人
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_facebook_id_bound_other"));
                          break;
                      case SETTINGS_BIND_GOOGLE_HAS_BOUND_OTHER:
                          //GOOGLE已经绑定过别人
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_google_id_bound_other"));
                          break;
                      case SETTINGS_BIND_APPLE_HAS_BOUND_OTHER:
                          //APPLE已经绑定过别人
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_apple_id_bound_other"));
                          break;
                          //下面是各平台绑定错误提示
                      case SETTINGS_BIND_FACEBOOK_ID_EMPTY:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_facebook_id_empty"));
                          break;
                      case SETTINGS_BIND_FACEBOOK_ERROR:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_facebook_fail"));
                          break;
                      case SETTINGS_BIND_GOOGLE_ERROR:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_google_fail"));
                          break;
                      case SETTINGS_BIND_APPLE_ERROR:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_apple_fail"));
                          break;
                      case SETTINGS_BIND_WECHAT_ERROR:
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_account_info_bind_wechat_failed"));
                          break;
                      case SETTINGS_BIND_WECHAT_WEB_BOUND:
                          //网页端已绑定微信
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_web_already_bind_wechat"));
                          break;
                      case SETTINGS_BIND_WECHAT_FIVECROSSID_BOUND:
                          //账号id已被其他微信绑定
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_user_has_bound_by_other_wechat"));
                          break;
                      case SETTINGS_BIND_WECHAT_UNIONID_BOUND:
                          //微信id已被其他账号id绑定
                          ToastUtils.toast(mActivity.getApplicationContext(), mResource.getString("settings_bind_wechat_has_bound_by_other_user"));
                          break;
                   default:
                          break;
                  }
                }
            }
        });
    }

    // 绑定期间暂时禁用列表
    private void delayComponentsEnable() {
        mListView.setEnabled(false);

        // The re-enable runs on the main looper after 2000 ms, whether or not the bind has
        // finished.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // 2s后恢复非禁用状态
        mainHandler.postDelayed(() -> mListView.setEnabled(true), 2000);
    }

    // 初始化按钮监听器
    private void initListener() {
        mBackIv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // Touches outside the dialog do not close it, so the only ways out are the back icon and
        // back press, and both report the result.
        setCanceledOnTouchOutside(false);
    }

    // 初始化视图
    private void initView() {
        // The layout and its params come from the B dialog style; the view ids below must exist in
        // this layout or findViewById returns null.
        setContentView(mResource.getLayout("bellefen_store_settings_bind_account_dialog"), FCStyle.DialogStyle.B.getLayoutParams(mActivity));

        mContainer = findViewById(mResource.getId("id_settings_bind_container"));
        mTitleTv   = findViewById(mResource.getId("id_settings_bind_title_tv"));
        mBackIv    = findViewById(mResource.getId("id_settings_bind_back_iv"));
        mListView  = findViewById(mResource.getId("id_settings_bind_list_view"));

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The list is filled 100 ms later on the main thread, so until then the list has no
        // adapter and mAdapter is null.
        mainHandler.postDelayed(() -> {
            if (mEntity != null && mEntity.getBindAccountItemList() != null) {
                final List<AccountResult.Item> filterList = new ArrayList<>();
                for (AccountResult.Item item : mEntity.getBindAccountItemList()) {
                    // Items for which AccountUtils gives no display name are dropped; for example,
                    // four items where one has no name yield three rows.
                    if (AccountUtils.getItemNameString(mActivity, item) != null) {
                        filterList.add(item);
                    }
                }

                // Writing the filtered list back to the entity keeps its positions aligned with
                // the adapter's rows, which onItemClick relies on when it indexes the entity's
                // list by position.
                mEntity.setBindAccountItemList(filterList);

                // The adapter receives the same list object the entity now holds, so status
                // changes made through the entity show up after notifyDataSetChanged.
                mAdapter = new ThirdPartyAccountAdapter(mActivity, mEntity.getBindAccountItemList());
                mListView.setAdapter(mAdapter);
            }
        }, 100);
    }

    // 埋点数据上报，绑定成功
    private void logBindSuccess(String itemCode) {
        // Builds a JSON payload from two string keys, for example type set to google and source
        // set to inner, and logs it as the account-link success event.
        final Map<String, String> map = new HashMap<>();
        map.put("type", itemCode);
        map.put("source", "inner");
        StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_SUCCESS, new JSONObject(map).toString());
    }

    // 返回结果
    private void onResult() {
        if (callback != null) {
            // The entity passed back carries any status changes made by successful binds while the
            // dialog was open.
            callback.onComplete(mEntity);
        }
    }

    // 更新返回数据
    private void updateAccountResult(String itemCode) {
        final List<AccountResult.Item> accountItemList = mEntity.getBindAccountItemList();
        for (AccountResult.Item item : accountItemList) {
            // Every item whose code equals itemCode is set to status 1; the adapter then shows it
            // as bound and hides its arrow, and onItemClick ignores it.
            if (item.getItemCode().equals(itemCode)) {
                item.setStatus(1);
            }
        }

        mEntity.setBindAccountItemList(accountItemList);

        // Redraws the rows so the changed status text and arrow visibility appear.
        mAdapter.notifyDataSetChanged();
    }

    //=========================================== Override ===========================================//

    @Override
    public void onBackPressed() {
        // The default Dialog back handling closes the dialog first, then the entity is reported.
        super.onBackPressed();
        onResult();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is given this listener in initListener, so this check matches every
        // click that reaches here.
        if (view.getId() == mBackIv.getId()) {
            dismiss();
            onResult();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the entity's filtered list, which is the same list the adapter shows.
        final AccountResult.Item item = mEntity.getBindAccountItemList().get(position);
        // Only status 0 rows, shown with the bind label, start a bind; tapping a row at status 1
        // does nothing.
        if (item.getStatus() == 0) {
            bind(item.getItemCode());
        }
    }

}
