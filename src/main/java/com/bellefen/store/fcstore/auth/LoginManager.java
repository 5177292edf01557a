/*
 * Routes login, logout, token checks, extras and bind requests to pluggable LoginProvider classes.
 * Each provider is found by type name through reflection and cached per type, and Activity
 * lifecycle events are forwarded to every cached provider. init should run first, so providers get
 * an Activity in onCreate and the package name is known for the Huawei substitution. Phone, email
 * and password binding skip the providers and open dialogs instead. Email binding first asks the
 * bind-info API whether a password exists, and opens the password dialog before the email one when
 * it does not.
 */
package com.bellefen.store.fcstore.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.model.AccountBindInfo;
import com.bellefen.store.fcstore.auth.model.AccountResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.settings.email.BindEmailDialog;
import com.bellefen.store.fcstore.auth.settings.mobile.BindMobileDialog;
import com.bellefen.store.fcstore.auth.settings.password.SetPasswordDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login Manager that manage login, logout and other features.
 */
public class LoginManager {
  /**
   * For example, type "facebook" loads
   * com.bellefen.store.fcstore.auth.facebook.FacebookLoginProvider.
   */
  private static final String pkgPrefix = "com.bellefen.store.fcstore.auth.";
  private static final String pkgSuffix = "LoginProvider";

  /**
   * Keyed by the requested type, not the substituted one, and filled only when initProvider
   * succeeds; types that failed to load are retried on every lookup.
   */
  private final HashMap<String, LoginProvider> mLoginProviderMap;
  private Activity mActivity;
  /**
   * Stays empty until init receives a non-null Activity, and while empty the Huawei check in
   * initProvider never matches.
   */
  private String packageName = "";

  public static LoginManager getInstance() {
    return MInstanceHolder.mInstance;
  }

  private LoginManager() {
    mLoginProviderMap = new HashMap<>();
  }

  /**
   * 初始化
   *
   * @param activity Current Activity
   */
  public void init(Activity activity) {
    // Providers already created keep the Activity they got in onCreate; calling init again does
    // not re-create them.
    mActivity = activity;
    if (null != mActivity) {
      packageName = mActivity.getPackageName();
    }
  }

  /**
   * 判断该渠道的app是否安装
   *
   * @param type 当前登录渠道码
   * @return boolean  true(已安装), false(没有安装)
   */
  public boolean isInstalledApp(String type) {
    LoginProvider provider = getLoginProvider(type);
    return provider == null ? false : provider.isInstalledApp();
  }

  /**
   * 登录授权
   *
   * @param activity Current Activity
   * @param type     Login type
   * @param callBack Login callback to interact with the business scene
   */
  public void login(Activity activity, String type, LoginCallBack callBack) {
    // A null callback only logs and returns, so the caller gets no result at all.
    if (null == callBack) {
      StoreLog.e("LoginCallBack can not be null reference，please set it");
      return;
    }

    StoreLog.d("LoginManager: login() ## type: " + type);
    LoginProvider loginProvider = getLoginProvider(type);
    if (null != loginProvider) {
      loginProvider.login(activity, callBack);
    } else {
      callBack.onError(new FCStoreError(FCStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
    }
  }

  /**
   * 退出登录
   *
   * @param type     Login type
   * @param callBack Callback to interact with the business scene
   */
  public void logout(String type, LogoutCallBack callBack) {
    if (null == callBack) {
      StoreLog.e("LogoutCallBack can not be null reference，please set it");
      return;
    }

    StoreLog.d("LoginManager: logout() ## type: " + type);
    LoginProvider loginProvider = getLoginProvider(type);
    if (null != loginProvider) {
      loginProvider.logout(callBack);
    } else {
      callBack.onError(new FCStoreError(FCStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
    }
  }

  /**
   * 检查账号信息，未找到登录插件时视为通过
   *
   * @param type     Login type
   * @param callBack Callback to interact with the business scene
   */
  public void checkToken(String type, CheckTokenCallBack callBack) {
    // Unlike login and logout, there is no null check on the callback here. An empty type or a
    // missing provider reports the token as valid.
    LoginProvider loginProvider = getLoginProvider(type);
    if (null == loginProvider) {
      callBack.onChecked(true);
    } else {
      loginProvider.checkToken(callBack);
    }
  }

  /**
   * 额外功能
   *
   * @param type           Login type
   * @param tag            the label of the extra feature
   * @param extrasCallBack Callback of the extra feature
   */
  public void doExtras(String type, String tag, final OnExtrasCallBack extrasCallBack) {
    StoreLog.d("LoginManager: doExtras() ## loginMethod: " + type + " $$$$$$ tag: " + tag);
    LoginProvider provider = getLoginProvider(type);
    if (null != provider) {
      provider.doExtras(tag, extrasCallBack);
    } else {
      // A missing plugin is reported to the extras callback as status -2 plus an errorMessage in
      // the Bundle.
      StoreLog.e("......当前" + type + "模块未加载......");
      Bundle body = new Bundle();
      body.putInt("status", -2);
      body.putString("errorMessage", "This login plugin is not found，please check it"); // 错误信息(错误时)
      extrasCallBack.onCallBack(type, tag, body);
    }
  }

  /**
   * 获取好友列表(Facebook)
   *
   * @param reset              reset 是否分页
   * @param getFriendsCallBack CallBack friends list to interact with the business scene.
   */
  public void getFriendsList(boolean reset, OnGetFriends getFriendsCallBack) {
    // Always uses the "facebook" provider, loading it on first use like any other type.
    LoginProvider loginProvider = getLoginProvider("facebook");
    if (loginProvider != null) {
      loginProvider.getFriendsList(reset, getFriendsCallBack);
    } else {
      getFriendsCallBack.onGetFriends(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "Facebook provider is null."), null);
    }
  }

  /**
   * 账号绑定
   *
   * @param activity Current Activity
   * @param type     Login type
   * @param callBack Bind callback to interact with the business scene
   */
  public void bind(Activity activity, String type, BindCallBack callBack) {
    if (null == callBack) {
      StoreLog.e("BindCallBack can not be null reference，please set it");
      return;
    }

    // These types are handled by built-in dialogs and never reach a LoginProvider. The match
    // ignores case, so "Phone" or "EMAIL" also go here.
    if ("mobile".equalsIgnoreCase(type) || "phone".equalsIgnoreCase(type)) {
      bindMobile(activity, callBack);
    } else if ("email".equalsIgnoreCase(type)) {
      bindEmail(activity, callBack);
    } else if ("pwd".equalsIgnoreCase(type)) {
      setPassword(activity, callBack);
    } else {
      LoginProvider loginProvider = getLoginProvider(type);
      if (null != loginProvider) {
        // The start event is logged only when a provider exists, and no success event is logged
        // here for provider binds.
        logBindStart(type);
        loginProvider.bind(activity, callBack);
      } else {
        callBack.onError(new FCStoreError(FCStoreError.DErrorType.PLUGIN_IS_NOT_FOUND));
      }
    }
  }

  /**
   * Builds a one-item AccountResult with code "password" for the dialog. It counts as success only
   * when the dialog returns a result whose first item has status 1. Anything else, including null,
   * reports a generic FCStoreError.
   */
  private void setPassword(Activity activity, BindCallBack callBack) {
    AccountResult.Item item = new AccountResult.Item();
    item.setItemCode("password");
    List<AccountResult.Item> itemList = new ArrayList<>();
    itemList.add(item);
    AccountResult accountResult = new AccountResult();
    accountResult.setItemList(itemList);
    logBindStart("pwd");
    new SetPasswordDialog(activity, accountResult, (result) -> {
      if (result != null && result.getItemList() != null && result.getItemList().size() > 0 && result.getItemList().get(0).getStatus() == 1) {
        logBindSuccess("pwd");
        if (callBack != null) {
          callBack.onSuccess("password", null, null);
        }
      } else {
        if (callBack != null) {
          callBack.onError(new FCStoreError());
        }
      }
    }, true).show();
  }

  /**
   * Same pattern as setPassword with item code "phone". The logged event type is "mobile" while
   * the success callback reports "phone".
   */
  private void bindMobile(Activity activity, BindCallBack callBack) {
    AccountResult.Item item = new AccountResult.Item();
    item.setItemCode("phone");
    List<AccountResult.Item> itemList = new ArrayList<>();
    itemList.add(item);
    AccountResult accountResult = new AccountResult();
    accountResult.setItemList(itemList);
    logBindStart("mobile");
    new BindMobileDialog(activity, accountResult, (result) -> {
      if (result != null && result.getItemList() != null && result.getItemList().size() > 0 && result.getItemList().get(0).getStatus() == 1) {
        logBindSuccess("mobile");
        if (callBack != null) {
          callBack.onSuccess("phone", null, null);
        }
      } else {
        if (callBack != null) {
          callBack.onError(new FCStoreError());
        }
      }
    }, true).show();
  }

  private void bindEmail(Activity activity, BindCallBack callBack) {
    // Any failure to read bind info, including a network error, is treated as no password set, so
    // the user goes through the password dialog first.
    getPwdBindInfo((bound) -> {
      if (bound) {
        StoreLog.d("Password has been set, go binding email.");
        doBindEmail(activity, callBack);
      } else {
        StoreLog.d("Password has not been set, set password first.");
        // The wrapper sends a successful password set straight on to the email dialog, so only the
        // email result reaches the caller; a password failure is passed through unchanged.
        setPassword(activity, new BindCallBack() {
          @Override
          public void onError(FCStoreError error) {
            callBack.onError(error);
          }

          @Override
          public void onSuccess(String type, Map<String, Object> data, String msg) {
            doBindEmail(activity, callBack);
          }
        });
      }
    });
  }

  /**
   * Reached directly or after a password was set. It logs its own email start event, so one email
   * bind can log both pwd and email events.
   */
  private void doBindEmail(Activity activity, BindCallBack callBack) {
    StoreLog.d("Bind email.");

    AccountResult.Item item = new AccountResult.Item();
    item.setItemCode("email");
    List<AccountResult.Item> itemList = new ArrayList<>();
    itemList.add(item);
    AccountResult accountResult = new AccountResult();
    accountResult.setItemList(itemList);
    logBindStart("email");
    new BindEmailDialog(activity, accountResult, (result) -> {
      if (result != null && result.getItemList() != null && result.getItemList().size() > 0 && result.getItemList().get(0).getStatus() == 1) {
        logBindSuccess("email");
        if (callBack != null) {
          callBack.onSuccess("email", null, null);
        }
      } else {
        if (callBack != null) {
          callBack.onError(new FCStoreError());
        }
      }
    }, true).show();
  }

  /**
   * Lifecycle calls reach only providers already loaded into the map; types never requested get
   * nothing.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onRestart() {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onRestart();
    }
  }

  public void onStart() {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onStart();
    }
  }

  public void onResume() {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onResume();
    }
  }

  public void onPause() {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onPause();
    }
  }

  public void onDestroy() {
    for (Map.Entry<String, LoginProvider> entry : mLoginProviderMap.entrySet()) {
      entry.getValue().onDestroy();
    }
  }

  /**
   * Returns the cached provider or tries to create one; returns null for an empty type or when
   * loading fails.
   */
  public LoginProvider getLoginProvider(String type) {
    StoreLog.d("LoginManager: getLoginProvider ## type: " + type);
    if (!TextUtils.isEmpty(type)) {
      LoginProvider loginProvider = mLoginProviderMap.get(type);
      if (loginProvider == null) {
        loginProvider = initProvider(type);
      }
      return loginProvider;
    } else {
      return null;
    }
  }

  private LoginProvider initProvider(String type) {
    StoreLog.d("initProvider ## type: " + type);

    String actualType = type;
    // The check is case-sensitive, and the provider is still cached under "google", so later
    // google lookups return the OAuth provider.
    if ("google".equals(type) && packageName.endsWith(".huawei")) {
      // For Huawei, google login replaced by OAuth login.
      actualType = "oauth";
    }
    // For type "oauth" this gives com.bellefen.store.fcstore.auth.oauth.OauthLoginProvider. Only
    // the package segment is lower-cased, and in the class segment only the first letter changes.
    String className = pkgPrefix + actualType.toLowerCase(Locale.ROOT) + "." + camelCaseClassName(actualType) + pkgSuffix;
    StoreLog.d("LoginProvider class name: " + className);

    LoginProvider loginProvider = null;
    try {
      Class<?> aClass = Class.forName(className);
      // Needs an accessible no-arg constructor. A ClassCastException, or an exception thrown by
      // the constructor or onCreate, is not caught here and reaches the caller.
      Object obj = aClass.newInstance();
      loginProvider = (LoginProvider) obj;
      loginProvider.onCreate(mActivity);
      // Cached only after onCreate returns, so a provider whose onCreate throws is not stored.
      mLoginProviderMap.put(type, loginProvider);
    } catch (ClassNotFoundException exception) {
      StoreLog.e("LoginManager ## with: ClassNotFoundException: " + exception);
    } catch (IllegalAccessException exception) {
      StoreLog.e("LoginManager ## with: IllegalAccessException: " + exception);
    } catch (InstantiationException exception) {
      StoreLog.e("LoginManager ## with: InstantiationException: " + exception);
    }
    return loginProvider;
  }

  private String camelCaseClassName(String raw) {
    char[] chars = raw.toCharArray();
    // Subtracts 32 from a first char at or above 'a', turning a lowercase ASCII letter into
    // uppercase, e.g. 'o' (111) becomes 'O' (79). The string is never empty, because
    // getLoginProvider rejects empty types.
    if (chars[0] >= 'a') {
      chars[0] -= 32;
    }
    return String.valueOf(chars);
  }

  private void getPwdBindInfo(FunctionalCallback<Boolean> callback) {
    String url = AuthApi.getBindInfoApi();
    HttpHelper.obtain().get(url, null, new IHttpCallBack() {
      @Override
      public void onSuccess(String response) {
        try {
          // Expects a JSON array of bind-info objects. The first entry whose type is "pwd" (any
          // case) decides the result; no match, a null list or a parse error falls through to
          // false.
          List<AccountBindInfo> bindInfoList = JsonUtil.toList(response, new TypeToken<ArrayList<AccountBindInfo>>() {
          });
          if (bindInfoList != null) {
            for (AccountBindInfo bindInfo : bindInfoList) {
              if ("pwd".equalsIgnoreCase(bindInfo.getType())) {
                // Returning here skips the fallback below, so the callback runs exactly once per
                // response.
                callback.onComplete(bindInfo.isBound());
                return;
              }
            }
          }
        } catch (Exception exception) {
          StoreLog.e(exception.getMessage());
        }
        callback.onComplete(false);
      }

      @Override
      public void onFailure(HttpError error) {
        StoreLog.e(error.getMessage());
        callback.onComplete(false);
      }
    });
  }

  private void logBindStart(String type) {
    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    params.put("source", "outer");
    // Both bind events carry type and source "outer", e.g. {"type":"email","source":"outer"}.
    StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INIT, new JSONObject(params).toString());
  }

  private void logBindSuccess(String type) {
    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    params.put("source", "outer");
    StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_SUCCESS, new JSONObject(params).toString());
  }

  /**
   * Inner Instance Holder
   */
  public static final class MInstanceHolder {
    /**
     * Holder idiom: the JVM creates the instance once, when the holder class is first used,
     * without explicit locking.
     */
    static final LoginManager mInstance = new LoginManager();

    private MInstanceHolder() {
    }
  }
}
