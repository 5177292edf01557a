/*
 * Holds the shared keys and codes used by the store login module: JSON field names for the login
 * method and credential, keys for the SSO token and login method of the distribution channel,
 * password operation types, and the type codes for SMS verification requests.
 */
package com.bellefen.store.common.utils;

/**
 * 登录模块常量
 */
public class StoreConst {
  /**
   * Unlike the constants below, these three keys are not final, so any code can reassign them at
   * runtime.
   */
  public static String key_level = "level";
  public static String key_level_type = "levelType";
  public static String key_unionId = "unionId";

  /**
   * LinkManager.getCredential uses key_loginMethod and key_credential as the two top-level fields
   * of its credential JSON.
   */
  public static final String key_loginMethod = "loginMethod";
  public static final String key_credential = "credential";
  public static final String key_openid = "openid";
  public static final String key_openKey = "openKey";
  public static final String key_dToken = "dToken";

  public static final String SERVER_KEY_FORGOT_PWD = "YOUR_SERVER_KEY_FORGOT_PWD"; // 找回密码
  public static final String SIG_KEY = "YOUR_SIG_KEY";

  public static final String SSO_TOKEN_BELLEFEN_STORE = "sso_token_bellefen_store"; // SSO, 存储分发渠道的token
  public static final String SSO_LOGINMETHOD_BELLEFEN_STORE = "sso_login_method_bellefen_store"; // SSO, 存储分发渠道的登录方式

  public static final int TYPE_SET_PWD = 0;  // 设置密码
  public static final int TYPE_MODIFY_PWD = 1; // 修改密码

  /**
   * The SMS verification codes are not sequential (1, 10, 3, 4), so compare against the named
   * constant and not a position or range.
   */
  public static final int SEND_VERIFY_API_TYPE_BIND_MOBILE = 1; // 绑定账号手机短信验证码
  public static final int SEND_VERIFY_API_TYPE_MODIFY_MOBILE = 10; // 修改绑定账号手机验证码, 验证原手机号
  public static final int SEND_VERIFY_API_TYPE_MOBILE_QUICK_LOGIN = 3; // 手机号快捷登录短信验证码
  public static final int SEND_VERIFY_API_TYPE_FORGET_PASSWORD = 4; // 找回密码短信验证码
}
