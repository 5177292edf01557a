/*
 * Static helpers for the store client. They keep a device UUID, an SSO token and a login method in
 * preferences, and on first read move each value over from an older preference file or key: the
 * new place is read first, then the old one, which is copied over and then removed. They build a
 * device identifier with a chunk-and-digit encoding, and check phone numbers by area code, emails,
 * verification codes and passwords with regular expressions. The rest are small device, locale,
 * time-zone, package and view helpers that read the given Context.
 */
package com.bellefen.store.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Base64Algo;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.store.common.async.AsyncJob;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FCStoreUtils {

	/**
	 * Filled by getActivityManager on its first call, so the first Context passed decides the
	 * instance kept for the whole process.
	 */
	private static ActivityManager mActivityManager;
	private static Toast toast;
	private static final String ENCODING = "utf-8";
	private static final String FIRST_READ_OLD_VALUE = "old";
	private static final String MODE_COMPATIBLE = "compatible";
	private static final String MODE_COMPATIBLE_KEY = "mode";
	private static final String MODE_RAAD_SSO_KEY = "read_mode";
	public static final int AREA_CODE_CN = 86;
	public static final int AREA_CODE_TW = 886;
	public static final int AREA_CODE_MC = 853;
	public static final int AREA_CODE_HK = 852;
	/**
	 * The four area codes that validatePhoneNumber(int, String) switches on.
	 */
	public static final int[] AREA_CODE_ARR = new int[] { AREA_CODE_CN, AREA_CODE_TW, AREA_CODE_MC, AREA_CODE_HK };

	/**
	 * Used with String.matches, which must match the whole string, so this means exactly 11 digits
	 * and nothing else.
	 */
	public static final String REGEX_MOBILE = "\\d{11}";
	public static final String REGEX_MOBILE_TW = "\\d{10}";
	public static final String REGEX_MOBILE_MC = "\\d{8}";
	public static final String REGEX_MOBILE_HK = "\\d{8}";
	/**
	 * Matches only strings with no character in the range U+4E00 to U+9FA5 (CJK unified
	 * ideographs).
	 */
	public static final String REGEX_PASSWORD0 = "[^\\u4e00-\\u9fa5]+";
	/**
	 * The lookahead requires every character to be a word character or one of the listed symbols,
	 * and .{6,16} then limits the length to 6 through 16.
	 */
	public static final String REGEX_PASSWORD1 = "(?=^[\\w`~!@#\\$%\\^&\\*\\(\\)\\-_\\+=\\[\\]\\{\\};:'\",<\\.>/\\?]+$).{6,16}";
	/**
	 * Each negative lookahead rejects a string made only of digits, only of letters, or only of
	 * the listed symbols, so at least two kinds must be mixed.
	 */
	public static final String REGEX_PASSWORD2 = "(?!^\\d+$)(?!^[a-zA-Z]+$)(?!^[`~!@#\\$%\\^&\\*\\(\\)\\-_\\+=\\[\\]\\{\\};:'\",<\\.>/\\?]+$).{6,16}";
	public static final String REGEX_EMAIL = "^[A-Za-z0-9]([._A-Za-z0-9-]*)@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	public static final String REGEX_VERIFY_CODE = "\\d{6}";

	/**
	 * Kept in encoded form and decoded by MD5.decodeFromBase64 at each use, to open the older
	 * preference file.
	 */
	private static final String OLD_AUTH_PREFS_NAME = "ZGVuYV9zdG9yZV9hdXRoX3ByZWZz";
	private static final String AUTH_PREFS_NAME = "bellefen_store_auth_prefs";
	private static final String PREFS_KEY_UUID = "uuid";


	public static void saveUUID(String uuid, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AUTH_PREFS_NAME, Context.MODE_PRIVATE);
		// commit() writes to disk before it returns, unlike the apply() used in removeOldUUID.
		prefs.edit().putString(PREFS_KEY_UUID, uuid).commit();
	}

	public static String getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AUTH_PREFS_NAME, Context.MODE_PRIVATE);
		// Returns "" rather than null when no UUID has been saved.
		return prefs.getString(PREFS_KEY_UUID, "");
	}

	public static String getOldUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MD5.decodeFromBase64(OLD_AUTH_PREFS_NAME), Context.MODE_PRIVATE);
		return prefs.getString(PREFS_KEY_UUID, "");
	}

	public static void removeOldUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MD5.decodeFromBase64(OLD_AUTH_PREFS_NAME), Context.MODE_PRIVATE);
		prefs.edit().remove(PREFS_KEY_UUID).apply();
	}

	/**
	 * Looks in the current file first, then in the old file; an old value is copied over and then
	 * removed from the old file. Only when both are empty is a random UUID made and saved. Once
	 * any value is stored, later calls return that same value.
	 */
	public static String getOrGenerateUUID(Context context) {
		String uuid = FCStoreUtils.getUUID(context);
		if (TextUtils.isEmpty(uuid)) {
			String oldUUID = getOldUUID(context);
			if (!TextUtils.isEmpty(oldUUID)) {
				saveUUID(oldUUID, context);
				removeOldUUID(context);
				return oldUUID;
			}
			uuid = UUID.randomUUID().toString();
			saveUUID(uuid, context);
		}
		return uuid;
	}

	/**
	 * 获取设备唯一标识<br/>
	 * 由保存的UUID和Android ID拼接后编码得到<br/>
	 * */
	public static String getDeviceIdentifier(Context context) {
		// Uses getUUID rather than getOrGenerateUUID, so if no UUID is saved yet the joined string
		// starts with '.'.
		return encode(getUUID(context) + "." + AppUtil.getAndroidId(context));
	}

	/**
	 * Encode the key chain with a simple data encoding algorithm.
	 *
	 * @param keyChain
	 * @return String
	 */
	public static String encode(String keyChain) {
		// Splits the input into 4-character chunks. Each full chunk gets one extra digit: the char
		// code of its third character mod 10. A shorter last chunk is kept as it is. Example
		// "abcdefghij": the chunks are "abcd", "efgh" and "ij"; 'c' is 99, giving 9, and 'g' is
		// 103, giving 3, so the result is "abcd9efgh3ij".
		StringBuilder result = new StringBuilder();
		// Null or empty input is only logged, and the method returns "".
		if (keyChain == null || "".equals(keyChain)) {
			StoreLog.e("keyChain format error.");
		} else {
			StoreLog.d("origin: " + keyChain);
			int size = keyChain.length();
			StoreLog.d("size: " + size);
			if (size > 0) {
				int NUM = 5;
				int n = size / (NUM - 1);
				int nRest = size % (NUM - 1);
				StoreLog.d("n: " + n);
				// m is the chunk count rounded up, e.g. size 10 gives n = 2 and nRest = 2, so m =
				// 3.
				int m = nRest == 0 ? n : n + 1;
				String[] part = new String[m];
				for (int i = 0, len = m; i < len; i++) {
					part[i] = keyChain.substring((NUM - 1) * i,
							Math.min((NUM - 1) * i + (NUM - 1), size));
					if (part[i].length() == (NUM - 1)) {
						// Index 2 is the third character of the chunk.
						char c = part[i].charAt((NUM - 2) - 1);
						int x = (int) c % 10;
						StoreLog.d(part[i] + "(" + c + "=>" + x + ") ");
						part[i] += x;
					} else {
						StoreLog.d(part[i] + " ");
					}
					result.append(part[i]);
				}
			} else {
				StoreLog.e("keyChain format error.");
			}
		}
		return result.toString();
	}


	/**
	 *
	 * @descrption 获取包名信息
	 *
	 */
	public static String getPackageName(Context context) {
		String packageName = "";
		if (context != null) {
			packageName = context.getPackageName();
		}
		return packageName;
	}

	/**
	 * 获得设备屏幕的宽度
	 *
	 * @param context
	 * @return
	 */
	public static int getDeviceWidth(Context context) {
		// getWindowManager does not check the Context, so a null Context throws a
		// NullPointerException here, and the same holds in getDeviceHeight.
		WindowManager wm = getWindowManager(context);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * 获得设备屏幕的高度
	 *
	 * @param context
	 * @return
	 */
	public static int getDeviceHeight(Context context) {
		WindowManager wm = getWindowManager(context);
		return wm.getDefaultDisplay().getHeight();
	}

	public static int getDeviceOrientation(Context context) {
		// Returns one of the Configuration.ORIENTATION_* values.
		return context.getResources().getConfiguration().orientation;
	}

	public static String getTimeZoneName() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}

	public static long getTimeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		// The offset is in milliseconds from UTC at the current instant, so it includes daylight
		// saving time when that is in effect.
		return tz.getOffset(System.currentTimeMillis());
	}

	public static String getLocale(Context context) {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		Locale locale = conf.locale;
		return locale.toString();
	}

	public static boolean isEmpty(String str) {
		return (str == null || "".equals(str));
	}

	public static String encodeUrl(String url) throws UnsupportedEncodingException {
		// Encodes with the platform default charset, not the ENCODING constant.
		return URLEncoder.encode(url, Charset.defaultCharset().displayName());
	}

	public static String toUpperCase(String str) {
		if (!isEmpty(str)) {
			// Uses the default locale, so case mapping follows its rules; for example, a Turkish
			// locale maps 'i' to a dotted capital I.
			return str.toUpperCase(Locale.getDefault());
		}
		return str;
	}


	private static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager tm = null;
		// Returns null for a null Context instead of throwing.
		if (context != null) {
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return tm;
	}

	private static WindowManager getWindowManager(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm;
	}


	private static ConnectivityManager getConnectivityManager(Activity activity) {

		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager;
	}

	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	private static MessageDigest digest = null;

	/**
	 * The single MessageDigest is shared across calls, and the method is synchronized because a
	 * digest holds state between update and digest. digest() resets it, so each call hashes only
	 * its own input. The result is the 16-byte MD5 of the UTF-8 bytes, encoded with Base64Algo.
	 */
	public synchronized static String encode2Base64(String data) {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		digest.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64Algo.encode(digest.digest());
	}

	/**
	 * 验证手机号是否正确<br/>
	 * 通过正则表达式验证
	 *
	 * @param mobile
	 *            手机号
	 * @return true 匹配，false 不匹配
	 */
	public static boolean validatePhoneNumber(String mobile) {
		// Accepts only the CN (11 digits) or TW (10 digits) patterns, so 8-digit MC or HK numbers
		// return false here.
		return isPhoneNumberInCN(mobile) || isPhoneNumberInTW(mobile);
	}

	/**
	 * 验证手机号是否正确<br/>
	 * 通过正则表达式验证
	 *
	 * @param mobile
	 *            手机号
	 * @return true 匹配，false 不匹配
	 */
	public static boolean validatePhoneNumber(int areaCode, String mobile) {
		// Any area code not in AREA_CODE_ARR returns false; MC and HK share the same 8-digit rule.
		switch (areaCode) {
			case AREA_CODE_CN:
				return isPhoneNumberInCN(mobile);
			case AREA_CODE_TW:
				return isPhoneNumberInTW(mobile);
			case AREA_CODE_MC:
				return isPhoneNumberInMC(mobile);
			case AREA_CODE_HK:
				return isPhoneNumberInHK(mobile);
			default:
				return false;
		}
	}

	/**
	 * 验证非中国手机号是否正确<br/>
	 * 通过正则表达式验证
	 *
	 * @param mobile
	 *            手机号
	 * @return true 匹配，false 不匹配
	 */
	public static boolean validatePhoneNumberAp(int areaCode, String mobile) {
		// Same as validatePhoneNumber(int, String) except that 86 falls to the default case and
		// returns false.
		switch (areaCode) {
			case AREA_CODE_TW:
				return isPhoneNumberInTW(mobile);
			case AREA_CODE_MC:
				return isPhoneNumberInMC(mobile);
			case AREA_CODE_HK:
				return isPhoneNumberInHK(mobile);
			default:
				return false;
		}
	}


	public static boolean isPhoneNumberInCN(String phoneNumber) {
		// The empty check makes null or "" return false instead of throwing.
		return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(REGEX_MOBILE);
	}

	public static boolean isPhoneNumberInTW(String phoneNumber) {
		return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(REGEX_MOBILE_TW);
	}

	public static boolean isPhoneNumberInMC(String phoneNumber) {
		return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(REGEX_MOBILE_MC);
	}

	public static boolean isPhoneNumberInHK(String phoneNumber) {
		return !TextUtils.isEmpty(phoneNumber) && phoneNumber.matches(REGEX_MOBILE_HK);
	}

	public static boolean isEmail(String email) {
		if (!TextUtils.isEmpty(email)) {
			return email.matches(REGEX_EMAIL);
		}
		return false;
	}

	public static boolean isValidVerifyCode(String verifyCode) {
		if (!TextUtils.isEmpty(verifyCode)) {
			return verifyCode.matches(REGEX_VERIFY_CODE);
		}
		return false;
	}

	/**
	 * Filled from the first Activity passed to changeBackgroundRes and reused after that.
	 */
	private static FCResources R;
	public static void changeBackgroundRes(Activity activity, View backView, int statu){
		if(backView != null){
			if (R == null) {
				R = FCResources.getInstance(activity);
			}
			// statu 0 sets the normal background, 1 the focus background and 2 the error
			// background; any other value falls back to normal. A null backView leaves everything
			// untouched.
			switch (statu) {
				case 0:
					backView.setBackgroundResource(R.getDrawableId("bellefen_store_cn_common_et_bg_normal"));
					break;
				case 1:
					backView.setBackgroundResource(R.getDrawableId("bellefen_store_cn_common_et_bg_focus"));
					break;
				case 2:
					backView.setBackgroundResource(R.getDrawableId("bellefen_store_cn_common_et_bg_error"));
					break;
				default:
					backView.setBackgroundResource(R.getDrawableId("bellefen_store_cn_common_et_bg_normal"));
					break;
			}
		}
	}

	public static boolean isEditTextEmpty(EditText editText){
		if(editText!=null){
			// Trimming makes whitespace-only text count as empty; a null EditText also counts as
			// empty.
			String text=editText.getText().toString().trim();
			return TextUtils.isEmpty(text);
		}
		return true;
	}

	/**
	 * Runs three checks in order, and each runs only if the one before passed: no CJK characters,
	 * then the allowed characters and a length of 6 to 16, then a mix of character kinds. For
	 * example, "abc123" passes all three. "123456" fails the last check, and "abc 12" fails the
	 * second because a space is not allowed.
	 */
	public static boolean isPwdValid(String pwd) {
		StoreLog.d("Start to check password validate!");
		boolean result = false;
		if(!TextUtils.isEmpty(pwd)) {
			StoreLog.d("Check chinese!");
			Pattern p = Pattern.compile(REGEX_PASSWORD0);
			Matcher m = p.matcher(pwd);
			if(m.matches()) {
				StoreLog.d("Result: true. ");
				StoreLog.d("Check illegal characters!");
				Pattern p1 = Pattern.compile(REGEX_PASSWORD1);
				Matcher m1 = p1.matcher(pwd);
				if(m1.matches()) {
					StoreLog.d("Result: true. ");
					StoreLog.d("Check format!");
					Pattern p2 = Pattern.compile(REGEX_PASSWORD2);
					Matcher m2 = p2.matcher(pwd);
					result = m2.matches();
					StoreLog.d(result?"Result: true.":"Result: false. Wrong format!");
				}
			}
		}
		return result;
	}

	private static final String PREFS_KEY_FIVE_CROSS_STORE_SSO_TOKEN = "sso_token_bellefen_store";
	private static final String PREFS_KEY_FIVE_CROSS_STORE_SSO_LOGIN_METHOD = "sso_login_method_bellefen_store";
	/**
	 * These old key and file-name prefix values are also kept in encoded form and decoded by
	 * MD5.decodeFromBase64 when used.
	 */
	private static final String OLD_PREFS_KRY_SSO_TOKEN = "c3NvX3Rva2VuX2RlbmFfc3RvcmU=";
	private static final String OLD_PREFS_KRY_SSO_LOGIN_METHOD = "c3NvX2xvZ2luX21ldGhvZF9kZW5hX3N0b3Jl";
	private static final String OLD_AUTH_NAME = "ZGVuYV9zdG9yZV9hdXRoXw==";

	/**
	 * Reads the token from FCStorePreferencesUtil first. If that is empty, it reads the old
	 * preference file, whose name is the decoded prefix plus the package name. A token found there
	 * is saved to the new place and its old key is removed. When neither place has a token, the
	 * result is null, not "".
	 */
	public static String getSsoToken(Context context) {
		String ssoToken = FCStorePreferencesUtil.getInstanse(context.getApplicationContext()).getCommonString(PREFS_KEY_FIVE_CROSS_STORE_SSO_TOKEN);
		if (TextUtils.isEmpty(ssoToken)) {
			SharedPreferences settings = context.getApplicationContext().getSharedPreferences(MD5.decodeFromBase64(OLD_AUTH_NAME) + context.getPackageName(), Context.MODE_PRIVATE);
			ssoToken = settings.getString(MD5.decodeFromBase64(OLD_PREFS_KRY_SSO_TOKEN), null);
			if (!TextUtils.isEmpty(ssoToken)) {
				saveSsoToken(context, ssoToken);
				settings.edit().remove(MD5.decodeFromBase64(OLD_PREFS_KRY_SSO_TOKEN)).apply();
			}
		}
		
		return ssoToken;
	}

	public static void saveSsoToken(Context context, String ssoToken) {
		FCStorePreferencesUtil.getInstanse(context.getApplicationContext()).setCommonString(PREFS_KEY_FIVE_CROSS_STORE_SSO_TOKEN, ssoToken);
	}

	/**
	 * Follows the same lookup, copy and removal steps as getSsoToken, but for the login method
	 * key.
	 */
	public static String getSsoLoginMethod(Context context) {
		String loginMethod = FCStorePreferencesUtil.getInstanse(context.getApplicationContext()).getCommonString(PREFS_KEY_FIVE_CROSS_STORE_SSO_LOGIN_METHOD);
		if (TextUtils.isEmpty(loginMethod)) {
			SharedPreferences settings = context.getApplicationContext().getSharedPreferences(MD5.decodeFromBase64(OLD_AUTH_NAME) + context.getPackageName(), Context.MODE_PRIVATE);
			loginMethod = settings.getString(MD5.decodeFromBase64(OLD_PREFS_KRY_SSO_LOGIN_METHOD), null);
			if(!TextUtils.isEmpty(loginMethod)) {
				saveSsoLoginMethod(context, loginMethod);
				settings.edit().remove(MD5.decodeFromBase64(OLD_PREFS_KRY_SSO_LOGIN_METHOD)).apply();
			}
		}

		return loginMethod;
	}

	public static void saveSsoLoginMethod(Context context, String loginMethod) {
		FCStorePreferencesUtil.getInstanse(context.getApplicationContext()).setCommonString(PREFS_KEY_FIVE_CROSS_STORE_SSO_LOGIN_METHOD, loginMethod);
	}

	/**
	 * Wraps the stored token in an AsyncJob; an empty token, like a missing one, is wrapped as
	 * null.
	 */
	public static AsyncJob<String> getSSO(Activity activity){
        final String sso = getSsoToken(activity);
        if(!TextUtils.isEmpty(sso)){
            return AsyncJob.wrapper(sso);
        }else {
            return AsyncJob.wrapper(null);
        }
	}

	public static void componentsEnable(boolean enable, View... views){
		// A null array is ignored and null entries are skipped.
		if(views != null && views.length > 0){
			for(View v : views){
				if(v!=null){
					v.setEnabled(enable);
				}
			}
		}
	}

	/**
	 * Returns "" when the PackageManager is null or the package is not found; both cases are only
	 * logged.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getApplicationContext().getPackageManager();

		String packName = getPackageName(context);
		try {
			if (pm != null) {
				return pm.getPackageInfo(packName, 0).versionName;
			} else {
				StoreLog.e("PackageManager is null.");
			}
		} catch (PackageManager.NameNotFoundException e) {
			StoreLog.e("Getting versionName failed since packageName '" + packName + "' can not be found.");
		}

		return "";
	}

}
