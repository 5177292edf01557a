/*
 * Process-wide singleton that runs the phone login steps with the application context.
 * getVerifyCode checks the number against the area code and calls sendVerificationCode, which
 * signs the number, starts the caller's countdown and posts the SMS request. Its callback closes
 * the timer on failure results and shows a toast for each outcome. startLogin checks the phone
 * number and the six-character code, runs the caller's runnable, then passes a hashed credential
 * to the callback held by LoginEntryManager; it makes no network call itself.
 */
package com.bellefen.store.fcstore.auth.login.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.NetworkUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.account.utils.AreaCodeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录工具类
 */
public class MobileUtils {
  private final Context mContext;
  /**
   * Volatile with double-checked locking so only one instance is published; any context passed
   * after the first call is ignored.
   */
  private static volatile MobileUtils mInstance;
  private final FCResources R;

  public static MobileUtils getInstance(Context context) {
    if (mInstance == null) {
      synchronized (MobileUtils.class) {
        if (mInstance == null) {
          mInstance = new MobileUtils(context);
        }
      }
    }
    return mInstance;
  }

  private MobileUtils(Context context) {
    R = FCResources.getInstance(context);
    // Only the application context is kept, since the singleton outlives the dialog that created
    // it.
    mContext = context.getApplicationContext();
  }

  private String genCredential(String phoneNum, String code) {
    // The credential is the MD5 of "phone,code", encoded in Base64; only the phone number is
    // logged, never the code.
    String original = phoneNum + "," + code;
    StoreLog.d("############### Mobile login credential START ###############");
    StoreLog.d("phoneNum: " + phoneNum);
    String base64 = MD5.encode2Base64(original);
    StoreLog.d("############### Mobile login credential END ###############");
    return base64;
  }

  public void getVerifyCode(String phoneNum, String areaCode, FCStoreTimerManager timer) {
    if (phoneNum == null || TextUtils.isEmpty(phoneNum.trim())) {
      String msg = R.getString("bellefen_store_auth_mobile_error_phone_number_is_empty");
      ToastUtils.toast(mContext, msg);
      return;
    }
    phoneNum = phoneNum.trim();
    // The displayed area code is reduced by AreaCodeUtils before parsing; a non-numeric result
    // would make Integer.parseInt throw NumberFormatException.
    int code = Integer.parseInt(AreaCodeUtils.getUnsignedCode(areaCode));
    boolean isValid = FCStoreUtils.validatePhoneNumber(code, phoneNum);
    if (isValid) {
      // Usage type 3 is sent as the "type" parameter for this request.
      sendVerificationCode(timer, phoneNum, code, 3);
    }
    else {
      String msg = R.getString(
          "bellefen_store_auth_mobile_error_invalid_phone_number");
      ToastUtils.showLongToast(mContext, msg);
    }
  }

  public void sendVerificationCode(final FCStoreTimerManager timer,
                                   String phoneNum, int code, int usageType) {
    String api = AuthApi.getSendSMSVerifyApi();
    HashMap<String, Object> params = new HashMap<>();
    // The signature is the hex MD5 of the number followed by a constant decoded from Base64; only
    // the hash goes into the parameters.
    String sigOrigin = phoneNum + MD5.decodeFromBase64("YmxhY2tEZU5B");
    String signature = MD5.encode2Hex(sigOrigin);
    params.put("bundleId", mContext.getPackageName());
    params.put("phone", phoneNum);
    params.put("areaId", code);
    params.put("sig", signature);
    params.put("type", usageType);
    // Started before posting, so the code button is disabled at once; the failure paths below
    // close the timer to enable the button again.
    timer.startTimer();
    HttpHelper.obtain().post(api, params, new IHttpCallBack() {
      @Override
      public void onFailure(HttpError error) {
        // A transport failure resets the countdown, and the toast tells the offline case apart
        // from other errors.
        timer.closeTimer();
        if (NetworkUtils.isOnline(mContext)) {
          String msg = R.getString("bellefen_store_auth_mobile_error_send_verification_error");
          ToastUtils.showShortToast(mContext, msg);
        }
        else {
          String msg = R.getString("bellefen_store_common_net_error");
          ToastUtils.showShortToast(mContext, msg);
        }
      }

      @Override
      public void onSuccess(String result) {
        StoreLog.i("FCStore sendVerificationCode response success. response=" + result);
        // A null body shows nothing and leaves the countdown running.
        if (result != null) {
          try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            json.optString("message");
            // Status "1" keeps the countdown running so the user must wait it out. The default
            // branch also leaves the timer running and shows the raw status, for example "500",
            // after the status-code label.
            switch (status) {
              case "1":
                // the request is OK.
                StoreLog.d("Send verify code success");
                String hintString = R.getString("bellefen_store_auth_mobile_send_verify_success");
                ToastUtils.showShortToast(mContext, hintString);
                break;
              case "2":
                // 2nd request is below the interval
                timer.closeTimer();
                StoreLog.d("Interval not reached");
                String str = R.getString("bellefen_store_auth_mobile_error_interval_not_reached");
                ToastUtils.showShortToast(mContext, str);
                break;
              case "3":
                // send failed;
                timer.closeTimer();
                StoreLog.d("Server response: Send failed");
                String sendFail = R.getString("bellefen_store_auth_mobile_error_send_verify_failed");
                ToastUtils.showShortToast(mContext, sendFail);
                break;
              case "404":
                // error, not registered phone
                timer.closeTimer();
                StoreLog.d("Invalid phone number");
                String errorMail = R.getString("bellefen_store_auth_forgot_password_no_account");
                ToastUtils.showShortToast(mContext, errorMail);
                break;
              default:
                StoreLog.d("Send verify unknown status. status=" + status);
                String unknownError = R.getString("bellefen_store_common_unknown_error")
                        + "\n" + R.getString("settings_common_error_status_code") + status;
                ToastUtils.showShortToast(mContext, unknownError);
                break;
            }
          }
          catch (JSONException e) {
            // An unparseable body is treated as a send failure: the timer closes and the failure
            // toast is shown.
            e.printStackTrace();
            timer.closeTimer();
            ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_mobile_error_send_verify_failed"));
          }
        }
      }
    });
  }

  public void startLogin(String phoneNum, String verifyCode, Runnable runnable) {
    String str;
    // The phone number is checked before the code, so an empty number is reported even when the
    // code is also empty.
    if (phoneNum == null || TextUtils.isEmpty(phoneNum.trim())) {
      str = R.getString("bellefen_store_auth_mobile_error_no_phone_number");
      ToastUtils.toast(mContext, str);
      return;
    }
    if (verifyCode == null || TextUtils.isEmpty(verifyCode.trim())) {
      str = R.getString("bellefen_store_common_text_please_enter_code");
      ToastUtils.toast(mContext, str);
      return;
    }
    verifyCode = verifyCode.trim();
    phoneNum = phoneNum.trim();
    // The length is checked after trimming: " 123456 " passes, while "12345" is rejected with a
    // long toast.
    if (verifyCode.trim().length() != 6) {
      str = R.getString("bellefen_store_auth_mobile_error_invalid_verification_code");
      Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
      return;
    }
    // Runs only after every check passes and before the credential is built; the dialog shows its
    // progress dialog here.
    runnable.run();
    String credential = genCredential(phoneNum, verifyCode);
    HashMap<String, Object> inData = new HashMap<>();
    inData.put("loginMethod", "mobile");
    inData.put("credential", credential);
    JSONObject loginInfo = new JSONObject(inData);
    // Without a registered callback, the credential is discarded and nothing else happens.
    if (LoginEntryManager.getInstance().getLoginCallBack() != null) {
      LoginEntryManager.getInstance().getLoginCallBack().onSuccess(
          "mobile", loginInfo.toString());
    }
  }
}
