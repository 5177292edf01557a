/*
 * Builds display data for account-settings items: it turns camelCase item codes into snake_case
 * resource names for labels and icons, picks a default item list by store region, and masks
 * account strings for display. Label lookup goes through FCResources, and a bound item falls back
 * to its unbound label when no bound text exists. An optional static debug hook decides debug mode
 * and opens a debug tool; without it, debug mode reads as on and the tool call does nothing.
 */
package com.bellefen.store.fcstore.auth.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.store.fcstore.auth.model.AccountResult;

public class AccountUtils {

  /**
   * Label names are prefix + snake_case code, plus this suffix when bound; for example, bound
   * "bindAccount" gives "settings_account_info_item_bind_account_bound".
   */
  private static final String item_text_name_prefix = "settings_account_info_item_";
  private static final String item_text_name_suffix = "_bound";
  private static final String item_icon_name_prefix =
      "bellefen_store_account_ic_";

  public static final String PASSWORD = "password";
  public static final String EMAIL = "email";
  public static final String MOBILE = "mobile";
  public static final String PHONE = "phone";
  public static final String APPLE = "apple";
  public static final String SCAN = "scan";
  public static final String LOGOUT = "logout";
  public static final String PRIVATE_POLICY = "privatePolicy";
  public static final String USER_AGREEMENT = "userAgreement";
  public static final String INHERIT = "inherit";
  public static final String CANCELLATION = "cancellation";
  public static final String BIND_ACCOUNT = "bindAccount";
  public static final String LOGIN_MANAGEMENT = "loginManagement";

  /**
   * Returned for the CN region; the other list adds PHONE. Callers get the shared array itself, so
   * writing into it changes the defaults for every later caller.
   */
  public static final String[] DEFAULT_CN_ITEM_CODES =
      new String[] {
        PASSWORD,
        EMAIL,
        LOGOUT,
      };
  public static final String[] DEFAULT_AP_ITEM_CODES =
      new String[] {
        PASSWORD,
        EMAIL,
        PHONE,
        LOGOUT,
      };

  public interface DebugToolInterface {
    public void openDebugTool(Activity activity);

    public boolean isDebugMode();
  }

  /**
   * Static and null until setDebugToolInterface is called.
   */
  private static DebugToolInterface mDebugToolInterface;

  public static void setDebugToolInterface(DebugToolInterface im) {
    mDebugToolInterface = im;
  }

  public static boolean isDebugModel() {
    if (mDebugToolInterface != null) {
      return mDebugToolInterface.isDebugMode();
    }
    // 如果没有重写，默认显示
    return true;
  }

  public static void openDebugTool(Activity activity) {
    if (mDebugToolInterface != null) {
      mDebugToolInterface.openDebugTool(activity);
    }
  }

  public static String[] getDefaultItemCodes(Context context) {
    if (CommonCapabilities.getInstance().isRegionCN()) {
      return DEFAULT_CN_ITEM_CODES;
    } else {
      return DEFAULT_AP_ITEM_CODES;
    }
  }

  /**
   * APPLE gets its fixed bind text whatever its status; EMAIL and PHONE share common bind texts
   * only while unbound.
   */
  public static String getItemNameString(Context context, AccountResult.Item item) {

    if (APPLE.equals(item.getItemCode())) {
      return FCResources.getInstance(context)
          .getString("bellefen_store_common_text_bind_apple");
    }

    if (item.getStatus() == 0) {
      // 解绑
      String string_name = item_text_name_prefix + toUnderlineCase(item.getItemCode());

      if (EMAIL.equals(item.getItemCode())) {
        string_name = "bellefen_store_common_text_bind_email";

      } else if (PHONE.equals(item.getItemCode())) {
        string_name = "bellefen_store_common_text_bind_phone";
      }
      return FCResources.getInstance(context).getString(string_name);

    } else {
      String string_name =
          item_text_name_prefix + toUnderlineCase(item.getItemCode()) + item_text_name_suffix;
      String string = FCResources.getInstance(context).getString(string_name);
      // An empty lookup for the suffixed name falls back to the plain name, so codes without a
      // bound text show their normal label.
      if (TextUtils.isEmpty(string)) {
        string_name = item_text_name_prefix + toUnderlineCase(item.getItemCode());
        return FCResources.getInstance(context).getString(string_name);
      } else return string;
    }
  }

  /**
   * For example, "loginManagement" gives "bellefen_store_account_ic_login_management".
   */
  public static String getItemIconName(String itemCode) {
    return item_icon_name_prefix + toUnderlineCase(itemCode);
  }

  /** camelCase -> snake_case */
  public static String toUnderlineCase(String str) {
    // A null input stays null, so the name builders above would then produce "...null".
    if (str == null) return null;

    char[] charArray = str.toCharArray();
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < charArray.length; i++) {
      if (charArray[i] >= 'A' && charArray[i] <= 'Z') {
        // Adding 32 turns ASCII A–Z into lowercase; only those letters change. A leading capital
        // gives a leading underscore ("Apple" to "_apple"), and each capital in a run gets its own
        // ("userID" to "user_i_d").
        charArray[i] += 32;
        stringBuilder.append("_").append(charArray[i]);
      } else {
        stringBuilder.append(charArray[i]);
      }
    }
    return stringBuilder.toString();
  }

  /**
   * 保留账号前三位，后四位，中间用星号代替
   */
  public static String createShowedAccount(
      Context context, String account, String generic, String loginMethod) {

    // A null or empty account returns generic unchanged.
    if (TextUtils.isEmpty(account)) return generic;

    StringBuilder sb = new StringBuilder();
    // Anything containing "@" is shown in full.
    if (account.contains("@")) sb.append(account);
    else if (loginMethod.equals(MOBILE) || loginMethod.equals("mobileAuth")) {

      int length = account.length();
      // Over 10 chars keeps 3 and 4: "12345678901" becomes "123****8901". 7–10 chars keep 2 and 3:
      // "abcdefgh" becomes "ab***fgh". Six or fewer are shown unmasked.
      if (length > 10) {
        sb.append(account.substring(0, 3));
        for (int i = 0; i < (length - 3 - 4); i++) {
          sb.append("*");
        }
        sb.append(account.substring(length - 4));
      } else if (length > 6) {
        sb.append(account.substring(0, 2));
        for (int j = 0; j < (length - 2 - 3); j++) {
          sb.append("*");
        }
        sb.append(account.substring(length - 3));
      } else {
        sb.append(account);
      }
    } else if (CommonCapabilities.getInstance().getStoreRegion().equalsIgnoreCase("cn")
        && account.length() == 11) {
      int length = account.length();
      sb.append(account.substring(0, 3));
      for (int i = 0; i < (length - 3 - 4); i++) {
        sb.append("*");
      }
      sb.append(account.substring(length - 4));
    } else {
      sb.append(generic);
    }

    return sb.toString();
  }
}
