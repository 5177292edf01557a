/*
 * Maps login-method names to drawable names and ids, and applies skin icon styles to an ImageView
 * for each method. Icon names are a fixed prefix plus the lowercased method, except that "sso" and
 * "phone" borrow the pwd and mobile icons. Skin styles come from a switch over method names;
 * "apple" is handled separately by reading a style string and choosing among three drawables.
 */
package com.bellefen.store.fcstore.auth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import java.util.Locale;

public class LoginUtils {

  private static final String LOGIN_ICON_RES_NAME_PREFIX = "bellefen_store_auth_icon_login_";
  public static final String LOGIN_METHOD_MORE = "more";

  /**
   * Returns 0 for a null or empty name; otherwise it returns whatever getDrawableId gives for the
   * built name.
   */
  public static int getLoginIconId(FCResources resources, String name) {
    String iconName = getLoginIconName(name);
    return iconName != null ? resources.getDrawableId(iconName) : 0;
  }

  public static String getLoginIconName(String name) {
    String iconName = null;
    // The "sso" and "phone" checks are case-sensitive and run before lowercasing. "SSO" therefore
    // gives "bellefen_store_auth_icon_login_sso", not the pwd icon.
    if (!TextUtils.isEmpty(name)) {
      // sso and phone share the icons of pwd and mobile
      if ("sso".equals(name)) {
        iconName = LOGIN_ICON_RES_NAME_PREFIX + "pwd";
      } else if ("phone".equals(name)) {
        iconName = LOGIN_ICON_RES_NAME_PREFIX + "mobile";
      } else {
        // For example, "Google" gives "bellefen_store_auth_icon_login_google".
        iconName = LOGIN_ICON_RES_NAME_PREFIX + name.toLowerCase(Locale.ROOT);
      }
    }
    return iconName;
  }

  /**
   * Matching is case-sensitive, and methods not listed leave the ImageView untouched. "mobile" and
   * "phone" share one style, and pwd, sso and inherit share the account style.
   */
  public static void applyLoginIconSkin(Context context, ImageView imageView, String method) {
    if (TextUtils.isEmpty(method)) return;

    switch (method) {
      case "mobile":
      case "phone":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_MOBILE_LOGIN.name);
        break;
      case "mobileAuth":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_MOBILE_AUTH_LOGIN.name);
        break;
      case "pwd":
      case "sso":
      case "inherit":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_ACCOUNT_LOGIN.name);
        break;
      case "oneClick":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_ONE_CLICK_LOGIN.name);
        break;
      case "apple":
        applyAppleIconSkin(context, imageView);
        break;
      case "wechat":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_WECHAT_LOGIN.name);
        break;
      case "facebook":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_FACEBOOK_LOGIN.name);
        break;
      case "qq":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_QQ_LOGIN.name);
        break;
      case "google":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_GOOGLE_LOGIN.name);
        break;
      case "taptap":
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_TAPTAP_LOGIN.name);
        break;
      case LoginUtils.LOGIN_METHOD_MORE:
        Skin.setIconStyle(context, imageView, Skin.Style.ICON_MORE_LOGIN.name);
        break;
    }
  }

  public static void applyAppleIconSkin(Context context, ImageView imageView) {
    String style = Skin.getIconStyle(context, Skin.Style.ICON_APPLE_LOGIN.name);
    if (TextUtils.isEmpty(style)) return;

    int resId = 0;

    // Style names are compared ignoring case. An unknown style, or a drawable id of 0, leaves the
    // image unchanged.
    if ("BLACK".equalsIgnoreCase(style)) {
      resId =
          FCResources.getInstance(context).getDrawableId("bellefen_store_auth_icon_login_apple");
    } else if ("WHITE".equalsIgnoreCase(style)) {
      resId =
          FCResources.getInstance(context)
              .getDrawableId("bellefen_store_auth_icon_login_apple_white");
    } else if ("WHITE_OUTLINE".equalsIgnoreCase(style)) {
      resId =
          FCResources.getInstance(context)
              .getDrawableId("bellefen_store_auth_icon_login_apple_white_outline");
    }

    if (resId != 0) imageView.setImageResource(resId);
  }
}
