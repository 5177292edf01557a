/*
 * Holds two static login feature flags and performs logout. Logout first clears the menu bar, the
 * current account, the saved SSO token and method, and the session access token. It then either
 * reports success straight away for local login methods, or asks LoginManager for a remote logout
 * and passes that result to the listener. scanCode starts a "scanCode" login whose callbacks do
 * nothing, so callers get no result from it.
 */
package com.bellefen.store.fcstore.auth.utils;

import android.app.Activity;

import com.bellefen.http.okhttp.session.Session;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnLogoutListener;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.FCAuthProvider;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.menubar.MenuBarController;

public class AuthUtils {

  /**
   * Both flags start false and are plain static fields, changed only through their setters.
   */
  private static boolean inheritLoginEnabled = false;

  public static boolean inheritLoginEnabled() {
    return inheritLoginEnabled;
  }

  public static void setInheritLoginEnabled(boolean isInheritLoginEnabled) {
    inheritLoginEnabled = isInheritLoginEnabled;
  }

  public static void setMobileLoginEnabled(boolean isMobileLoginEnabled) {
    mobileLoginEnabled = isMobileLoginEnabled;
  }

  private static boolean mobileLoginEnabled = false;

  public static boolean isMobileLoginEnabled() {
    return mobileLoginEnabled;
  }

  public static void logout(
      final String loginMethod, final Activity activity, final OnLogoutListener logoutListener) {
    // These steps run before the method check, so local state is cleared even when the remote
    // logout later fails.
    MenuBarController.get().hide(activity, true);
    FCAuthProvider.mCurrentAccount = null;
    SsoUtils.getInstance(activity).saveSsoToken(null);
    SsoUtils.getInstance(activity).saveSsoLoginMethod(null);
    Session.getInstance().setStoreAccessToken(null);

    // Local login methods need no remote logout
    if (loginMethod == null
        || "sso".equals(loginMethod)
        || "mobile".equals(loginMethod)
        || "pwd".equals(loginMethod)
        || "inherit".equals(loginMethod)
        || "mobileAuth".equals(loginMethod)) {
      if (logoutListener != null) logoutListener.onLogout("logout success");
      return;
    }

    // Both outcomes reach the listener: an error passes the fixed "logout error" text, and success
    // passes the message from LoginManager.
    LoginManager.getInstance()
        .logout(
            loginMethod,
            new LogoutCallBack() {
              @Override
              public void onError(FCStoreError error) {
                StoreLog.e(error.toString());
                if (logoutListener != null) {
                  logoutListener.onLogout("logout error");
                }
              }

              @Override
              public void onSuccess(String logoutMessage) {
                StoreLog.e(logoutMessage);
                if (logoutListener != null) {
                  logoutListener.onLogout(logoutMessage);
                }
              }
            });
  }

  public static void scanCode(Activity activity) {
    LoginManager.getInstance()
        .login(
            activity,
            "scanCode",
            new LoginCallBack() {
              @Override
              public void onCancel() {}

              @Override
              public void onError(FCStoreError error) {}

              @Override
              public void onSuccess(String username, String credential) {}
            });
  }
}
