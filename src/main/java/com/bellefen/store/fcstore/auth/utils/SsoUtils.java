/*
 * Keeps one shared instance tied to the latest Activity, used to save and read the SSO token and
 * login method through FCStoreUtils and to run an SSO login. getSSO fetches a token
 * asynchronously, wraps it as JSON, and passes it to LoginStarter with the caller's callback. An
 * empty token and a fetch failure both report the same SSO token error. isSsoExpired treats the
 * third dot-separated token segment as an expiry time in epoch milliseconds.
 */
package com.bellefen.store.fcstore.auth.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellefen.store.common.async.Callback;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.LoginStarter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SsoUtils {

  /**
   * Saves write through this Activity, while the getters read through the Context passed to them.
   */
  private final Activity mActivity;

  private static SsoUtils _instance;

  private SsoUtils(Activity activity) {
    mActivity = activity;
  }

  /**
   * Returns an instance bound to the given Activity. A call with a different Activity replaces the
   * stored instance.
   */
  public static SsoUtils getInstance(Activity activity) {
    // Activities are compared by reference, and the check-then-assign is not synchronized.
    if (_instance == null || _instance.mActivity != activity) _instance = new SsoUtils(activity);
    return _instance;
  }

  public void saveSsoToken(String ssoToken) {
    FCStoreUtils.saveSsoToken(mActivity, ssoToken);
  }

  public String getSsoToken(Context context) {
    return FCStoreUtils.getSsoToken(context);
  }

  public void saveSsoLoginMethod(String loginMethod) {
    FCStoreUtils.saveSsoLoginMethod(mActivity, loginMethod);
  }

  public String getSsoLoginMethod(Context context) {
    return FCStoreUtils.getSsoLoginMethod(context);
  }

  public void getSSO(final LoginCallBack callBack) {
    final String accountName = "sso";

    FCStoreUtils.getSSO(mActivity)
        .start(
            new Callback<String>() {
              @Override
              public void onResult(String token) {
                StoreLog.d("SSO TOKEN: " + (TextUtils.isEmpty(token) ? "empty" : "received"));
                if (!TextUtils.isEmpty(token)) {
                  // The token is wrapped as {"loginMethod":"sso","credential":token} and passed to
                  // LoginStarter, which is rebuilt when it holds another Activity.
                  HashMap<String, String> map = new HashMap<String, String>();
                  map.put("loginMethod", accountName);
                  map.put("credential", token);
                  JSONObject param = new JSONObject(map);

                  // LoginStarter.instance is a shared static, so this also replaces any starter
                  // created for another Activity.
                  if (LoginStarter.instance == null || LoginStarter.instance.activity != mActivity) {
                    LoginStarter.instance = new LoginStarter(mActivity);
                  }
                  String account = param.toString();
                  LoginStarter.instance.login(account, callBack);
                } else {
                  // This is the same error as in onError, so callers cannot tell an empty token
                  // from a failed fetch.
                  callBack.onError(
                      new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_SSO_TOKEN_ERROR));
                }
              }

              @Override
              public void onError(Exception e) {
                callBack.onError(
                    new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_SSO_TOKEN_ERROR));
              }
            });
  }

  /**
   * A null date gives null; a new formatter is built on each call, in the default locale.
   */
  private String date2String(String formatter, Date date) {
    if (date == null) return null;
    return new SimpleDateFormat(formatter, Locale.getDefault()).format(date);
  }

  private int compare(Date currDate, Date expiredDate) {
    return currDate.compareTo(expiredDate);
  }

  /**
   * ssoToken must be non-null, and a third segment that is not a number throws
   * NumberFormatException.
   */
  public boolean isSsoExpired(String ssoToken) {
    StoreLog.d("Check ssoToken expire date.");
    // The dot is escaped because split takes a regex, where a bare "." matches every character.
    String[] ssoArr = ssoToken.split("\\.");
    StoreLog.d("ssoArr.length: " + ssoArr.length);

    // 没有过期时间
    if (ssoArr.length <= 2) return false;
    // 过期时间
    String expiredTime = ssoArr[2];

    Date currTime = new Date(System.currentTimeMillis());
    // For example, a third segment of "1000" means one second after the epoch, which is already
    // past, so the token counts as expired.
    Date expiredDate = new Date(Long.parseLong(expiredTime));
    StoreLog.d("currTime: " + date2String("yyyy-MM-dd HH:mm:ss", currTime));
    StoreLog.d("expireDate: " + date2String("yyyy-MM-dd HH:mm:ss", expiredDate));
    // Only a current time strictly after the expiry counts as expired; equal times do not.
    if (compare(currTime, expiredDate) > 0) return true;
    else return false;
  }
}
