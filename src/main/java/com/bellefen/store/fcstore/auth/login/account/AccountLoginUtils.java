/*
 * Checks the account and password input, turns them into a JSON credential, and hands it to the
 * login callback held by LoginEntryManager. startLogin rejects blank input with a toast and then
 * runs the caller's Runnable. genCredential normalizes the account with getAccount, hashes the
 * password, and adds a device identifier. The credential string is nested as a string value inside
 * an outer JSON object beside loginMethod.
 */
package com.bellefen.store.fcstore.auth.login.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountLoginUtils {
    private final Context mContext;
    private final FCResources R;

    /**
     * The singleton keeps the first context it is given; contexts passed to later getInstance
     * calls are ignored.
     */
    private static volatile AccountLoginUtils instance;

    public static AccountLoginUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountLoginUtils.class) {
                if (instance == null) {
                    instance = new AccountLoginUtils(context);
                }
            }
        }
        return instance;
    }

    private AccountLoginUtils(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        R = FCResources.getInstance(context);
    }

    private String genCredential(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", getAccount(account));
        // The base64 MD5 digest is then URI-encoded, so characters such as '+', '/' and '=' are
        // percent-escaped before going into the JSON.
        params.put("password", Uri.encode(MD5.encode2Base64(password)));
        params.put("device_uuid", FCStoreUtils.getDeviceIdentifier(mContext));
        JSONObject jsonObject = new JSONObject(params);
        String credential = jsonObject.toString();
        return credential;
    }

    private String getAccount(String account) {
        String tempAccount = account;

        // Strips a calling-code prefix so a phone number is sent as its local digits; anything
        // that matches no rule, such as an email address, is returned unchanged.
        if (tempAccount.matches("\\d+")) {
            // "086" is stripped at any length, but "86" only when at least 11 digits long;
            // "8612345678901" becomes "12345678901".
            if (tempAccount.startsWith("086")) {
                tempAccount = tempAccount.substring(3);
            } else if ((tempAccount.length() >= 11) && tempAccount.startsWith("86")) {
                tempAccount = tempAccount.substring(2);
            } else if (tempAccount.startsWith("852") && tempAccount.length() == 11) {
                tempAccount = tempAccount.substring(3);
            } else if (tempAccount.startsWith("0852") && tempAccount.length() == 12) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("00852") && tempAccount.length() == 13) {
                tempAccount = tempAccount.substring(5);
            } else if (tempAccount.startsWith("853") && tempAccount.length() == 11) {
                tempAccount = tempAccount.substring(3);
            } else if (tempAccount.startsWith("0853") && tempAccount.length() == 12) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("00853") && tempAccount.length() == 13) {
                tempAccount = tempAccount.substring(5);
            } else if (tempAccount.startsWith("886") && tempAccount.length() == 13) {
                tempAccount = tempAccount.substring(3);
            } else if (tempAccount.startsWith("0886") && tempAccount.length() == 14) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("00886") && tempAccount.length() == 15) {
                tempAccount = tempAccount.substring(5);
            }
        } else {
            // With a plus sign, "+086" and "+86" are stripped at any length, while the other codes
            // need their exact lengths, such as 12 characters for "+852".
            if (tempAccount.startsWith("+086")) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("+86")) {
                tempAccount = tempAccount.substring(3);
            } else if (tempAccount.startsWith("+852") && tempAccount.length() == 12) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("+0852") && tempAccount.length() == 13) {
                tempAccount = tempAccount.substring(5);
            } else if (tempAccount.startsWith("+853") && tempAccount.length() == 12) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("+0853") && tempAccount.length() == 13) {
                tempAccount = tempAccount.substring(5);
            } else if (tempAccount.startsWith("+886") && tempAccount.length() == 14) {
                tempAccount = tempAccount.substring(4);
            } else if (tempAccount.startsWith("+0886") && tempAccount.length() == 15) {
                tempAccount = tempAccount.substring(5);
            }
        }
        return tempAccount;
    }

    public void startLogin(String loginMethod, String accountInputStr, String passwordInputStr, Runnable runnable) {
        // A null, empty or whitespace-only account stops here; the inherit method gets its own
        // failure message instead of the field-specific one.
        if (accountInputStr == null || TextUtils.isEmpty(accountInputStr.trim())) {
            ToastUtils.showShortToast(mContext, "inherit".equals(loginMethod) ?
                    R.getString("bellefen_store_account_inherit_failed") :
                    R.getString("bellefen_store_auth_account_account_empty"));
            return;
        }
        if (passwordInputStr == null || TextUtils.isEmpty(passwordInputStr.trim())) {
            ToastUtils.showShortToast(mContext, "inherit".equals(loginMethod) ?
                    R.getString("bellefen_store_account_inherit_failed") :
                    R.getString("bellefen_store_auth_account_password_empty"));
            return;
        }
        // The Runnable runs before the credential is built and must not be null;
        // AccountLoginDialog uses it to show progress.
        runnable.run();
        Map<String, String> params = new HashMap<>();
        params.put("loginMethod", loginMethod);
        // Both inputs are trimmed, so leading or trailing spaces in the password are left out of
        // the hash.
        params.put("credential", genCredential(accountInputStr.trim(), passwordInputStr.trim()));
        JSONObject jsonObject = new JSONObject(params);
        // When no login callback is registered, the credential is built and then dropped without
        // any message.
        if (LoginEntryManager.getInstance().getLoginCallBack() != null) {
            LoginEntryManager.getInstance().getLoginCallBack().onSuccess(loginMethod,
                    jsonObject.toString());
        }
    }
}
