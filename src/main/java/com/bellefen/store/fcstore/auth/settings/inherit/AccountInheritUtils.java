package com.bellefen.store.fcstore.auth.settings.inherit;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.callback.JsonCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.MessageUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account transfer from the account dialog: asks the store server to issue the transfer ID and
 * password of the signed-in account, which are entered on the new device with the "inherit" login.
 */
public class AccountInheritUtils {

    /**
     * POST {STORE}/user/inherit/apply {bundleId} answers {"account": transfer ID, "password":
     * transfer password}. Both are shown in a message dialog, the "inherit" item of the entity is
     * marked as set (status 1) and the entity goes back through the callback. A failure only shows
     * a toast.
     */
    public static void inheritAccount(Activity activity, AccountResult entity, AccountDialog.FunctionCallback callback) {
        FCResources res = FCResources.getInstance(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("bundleId", activity.getPackageName());
        HttpHelper.obtain().post(AuthApi.getInheritApplyApi(), params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                String account = response.optString("account");
                String password = response.optString("password");
                new AccountInheritMessageDialog(activity,
                        res.getString("settings_account_info_item_inherit"),
                        account + "\n" + password,
                        res.getString("fcsdk_common_text_ok")).show();
                if (entity != null && entity.getItemList() != null) {
                    for (AccountResult.Item item : entity.getItemList()) {
                        if ("inherit".equals(item.getItemCode())) {
                            item.setStatus(1);
                        }
                    }
                }
                if (callback != null) {
                    callback.onComplete(entity);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("inherit apply failed: " + MessageUtils.getErrorMsgFromHttpError(error));
                ToastUtils.showShortToast(activity, res.getString("bellefen_store_account_inherit_failed"));
            }
        });
    }
}
