/*
 * Helpers for the forgot-password screens. They split phone input into an area code and a local
 * number, and recognise numbers where 66 or 68 follows an 852 or 853 prefix. They also hash
 * strings, compare two password fields, and ask FCStoreTask to send a verification SMS or email.
 * The static parsing methods need no instance. The two send methods run on the singleton because
 * they use its stored application Context and FCResources for toasts. Each send method starts the
 * caller's FCStoreTimerManager before the request, then closes it in the callback on error and on
 * every non-success status.
 */
package com.bellefen.store.fcstore.auth.login.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreTask;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;

import org.json.JSONObject;

/**
 * Singleton helpers for the forgot-password flow. The instance keeps the application Context and resources
 * from the first call to getInstance.
 */
public class ForgetPasswordUtils {

    /**
     * Application context taken from whichever Context first reaches getInstance, so the
     * long-lived singleton does not hold an Activity. It is used for the SMS request and for every
     * toast.
     */
    private final Context mContext;
    /**
     * Looks up localised strings by name; every toast message below comes from it.
     */
    private final FCResources R;

    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ForgetPasswordUtils instance;

    /**
     * Only the first call's context is used; later calls return the same object and ignore their
     * argument.
     */
    public static ForgetPasswordUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ForgetPasswordUtils.class) {
                if (instance == null) {
                    instance = new ForgetPasswordUtils(context);
                }
            }
        }
        return instance;
    }

    private ForgetPasswordUtils(Context context) {
        mContext = context.getApplicationContext();
        R = FCResources.getInstance(context);
    }

    // 先做 MD5 并转为 Base64，再进行 URI 编码
    public static String encodeString(final String message) {
        // Uri.encode percent-escapes the '+', '/' and '=' characters that Base64 output can
        // contain, so the result can be placed in a URL or form value as is.
        return Uri.encode(MD5.encode2Base64(message));
    }

    /**
     * 根据输入帐号中的区号、帐号信息去除非手机号字段(086、86前缀、+86前缀等)。
     *
     * @param account 账号(手机号)
     */
    public static Object[] getAccountInfo(String account) {
        // Returns {Integer area code, String remaining number}, and callers must cast both
        // elements. The code stays 0 when no prefix rule matches, and the account then comes back
        // unchanged, as for an email address. account must not be null, because matches is called
        // on it directly.
        int accountAreaCode = 0; // 0: 有未匹配中任何区号
        // For digit-only input, most prefixes are checked together with the exact total length,
        // and only then stripped. Example: '85212345678' is 11 long, so it becomes '12345678' with
        // AREA_CODE_HK, while '852123' matches no rule and is returned as is.
        if (account.matches("\\d+")) {
            // 当前输入的是纯数字,处理086、86开头
            if (account.startsWith("086")) {
                account = account.substring(3);
                accountAreaCode = FCStoreUtils.AREA_CODE_CN;
            } else if (account.startsWith("86") && account.length() >= 11) {
                account = account.substring(2);
                accountAreaCode = FCStoreUtils.AREA_CODE_CN;
            } else if (account.startsWith("852") && account.length() == 11) {
                account = account.substring(3);
                accountAreaCode = FCStoreUtils.AREA_CODE_HK;
            } else if (account.startsWith("0852") && account.length() == 12) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_HK;
            } else if (account.startsWith("00852") && account.length() == 13) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_HK;
            } else if (account.startsWith("853") && account.length() == 11) {
                account = account.substring(3);
                accountAreaCode = FCStoreUtils.AREA_CODE_MC;
            } else if (account.startsWith("0853") && account.length() == 12) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_MC;
            } else if (account.startsWith("00853") && account.length() == 13) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_MC;
            } else if (account.startsWith("886") && account.length() == 13) {
                account = account.substring(3);
                accountAreaCode = FCStoreUtils.AREA_CODE_TW;
            } else if (account.startsWith("0886") && account.length() == 14) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_TW;
            } else if (account.startsWith("00886") && account.length() == 15) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_TW;
            }
        } else if (account.matches("\\+\\d+")) { // 当前输入包含+号,处理+86开头
            if (account.startsWith("+086")) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_CN;
            } else if (account.startsWith("+86")) {
                account = account.substring(3);
                accountAreaCode = FCStoreUtils.AREA_CODE_CN;
            } else if (account.startsWith("+852") && account.length() == 12) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_HK;
            } else if (account.startsWith("+0852") && account.length() == 13) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_HK;
            } else if (account.startsWith("+853") && account.length() == 12) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_MC;
            } else if (account.startsWith("+0853") && account.length() == 13) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_MC;
            } else if (account.startsWith("+886") && account.length() == 14) {
                account = account.substring(4);
                accountAreaCode = FCStoreUtils.AREA_CODE_TW;
            } else if (account.startsWith("+0886") && account.length() == 15) {
                account = account.substring(5);
                accountAreaCode = FCStoreUtils.AREA_CODE_TW;
            }
        }
        // Input matching neither pattern, such as '+86 138' with a space or a lone '+', reaches
        // here untouched with code 0.
        return new Object[]{accountAreaCode, account};
    }

    /**
     * Picks an entry of FCStoreUtils.AREA_CODE_ARR by asking the FCStoreUtils predicates in the
     * order HK, MC, TW. The first predicate that accepts the number decides the result, and a
     * number none accepts falls back to element 0.
     */
    public static int getArea(String phone) {
        if (FCStoreUtils.isPhoneNumberInHK(phone)) {
            return FCStoreUtils.AREA_CODE_ARR[3];
        }

        if (FCStoreUtils.isPhoneNumberInMC(phone)) {
            return FCStoreUtils.AREA_CODE_ARR[2];
        }

        if (FCStoreUtils.isPhoneNumberInTW(phone)) {
            return FCStoreUtils.AREA_CODE_ARR[1];
        }

        return FCStoreUtils.AREA_CODE_ARR[0];
    }

    /**
     * timer must not be null. It is started before the request, and only a reply with status "1"
     * leaves it running.
     */
    public void sendVerifyCode(final FCStoreTimerManager timer, final String phone, final int area) {

        StoreLog.d("sendVerifyCode## phone: " + phone + ", areaCode: " + area);

        // 发送验证码时，先开启计时
        timer.startTimer();

        // The area code is sent as its decimal text, so 852 goes out as "852".
        FCStoreTask.getInstance().sendVerifyCode(
                mContext,
                phone,
                String.valueOf(area),
                4,
                new FCStoreTask.OnSendVerifyCode() {

                    @Override
                    public void onError(final FCStoreError error) {
                        // On a transport failure the timer is closed and the generic network-error
                        // toast is shown, whatever the error holds.
                        timer.closeTimer();
                        // 显示相应错误信息
                        StoreLog.d(error.toString());
                        ToastUtils.showShortToast(mContext, R.getString("bellefen_store_common_net_error"));
                    }

                    @Override
                    public void onSuccess(final JSONObject json) {
                        // A null response shows nothing and does not close the timer.
                        if (json != null) {
                            StoreLog.d(json.toString());

                            // optString turns a numeric status into text, so a JSON 1 and "1" both
                            // reach case "1". A missing status gives "" and falls through to
                            // default.
                            String status = json.optString("status");
                            String message = json.optString("message");

                            StoreLog.d("status: " + status);
                            StoreLog.d("message: " + message);

                            // A String switch compares with equals, so a status with extra spaces
                            // or other text goes to default.
                            switch (status) {
                                // This is the only branch that keeps the timer running.
                                case "1" : {
                                    StoreLog.d("Send verify code success");
                                    ToastUtils.showShortToast(
                                            mContext,
                                            R.getString("bellefen_store_auth_mobile_send_verify_success"));
                                    break;
                                }

                                // Statuses "2", "3" and "404" each close the timer and show their
                                // own message from the resources.
                                case "2" : {
                                    timer.closeTimer();
                                    StoreLog.d("Interval not reached");
                                    ToastUtils.showShortToast(
                                            mContext,
                                            R.getString("settings_bind_mobile_error_send_verify_interval_not_reached"));
                                    break;
                                }

                                case "3" : {
                                    timer.closeTimer();
                                    StoreLog.d("Server response: Send failed");
                                    ToastUtils.showShortToast(
                                            mContext,
                                            R.getString("settings_bind_mobile_error_send_verify_failed"));
                                    break;
                                }

                                case "404" : {
                                    timer.closeTimer();
                                    StoreLog.d("Invalid phone number");
                                    ToastUtils.showShortToast(
                                            mContext,
                                            R.getString("bellefen_store_auth_forgot_password_no_account"));
                                    break;
                                }

                                // Any unlisted status shows the unknown-error text, a newline, the
                                // status-code label and the raw status. Status "7", for example,
                                // ends the toast with 7.
                                default: {
                                    timer.closeTimer();
                                    StoreLog.d("Send verify unknown status. status=" + status);
                                    ToastUtils.showShortToast(
                                            mContext,
                                            R.getString("bellefen_store_common_unknown_error")
                                                    + "\n"
                                                    + R.getString("settings_common_error_status_code")
                                                    + status);
                                    break;
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Reads the three-digit area from a number that checkIsSpecialNumber accepts, using the length
     * to skip a leading '0', '+', '00' or '+0'. For example, '85268123456' (11) gives 852,
     * '+85368123456' (12) gives 853 and '0085266123456' (13) gives 852. Any other number returns
     * 0.
     */
    public static int getAreaWithSpecialNumber(String phone) {
        if (checkIsSpecialNumber(phone)) {
            if (phone.length() == 11) {
                return Integer.parseInt(phone.substring(0, 3));
            } else if (phone.length() == 12) {
                return Integer.parseInt(phone.substring(1, 4));
            } else if (phone.length() == 13) {
                return Integer.parseInt(phone.substring(2, 5));
            }
        }
        return 0;
    }

    /**
     * Counterpart of getAreaWithSpecialNumber: returns the eight characters after the area code,
     * so '+85268123456' gives '68123456'. A number that is not special gives "".
     */
    public static String getSpecialNumber(String phone) {
        if (checkIsSpecialNumber(phone)) {
            if (phone.length() == 11) {
                return phone.substring(3, 11);
            } else if (phone.length() == 12) {
                return phone.substring(4, 12);
            } else if (phone.length() == 13) {
                return phone.substring(5, 13);
            }
        }
        return "";
    }

    /* 检查是否特殊号码 */
    public static boolean checkIsSpecialNumber(String phone) {
        // A number is special only when 68 or 66 directly follows the 852 or 853 area code and the
        // total length leaves exactly eight characters after the area code. Each group below pairs
        // its prefix forms with one length. The characters after the prefix are not checked to be
        // digits, and phone must not be null.
        if (phone.startsWith("85268")
                || phone.startsWith("85266")
                || phone.startsWith("85368")
                || phone.startsWith("85366")) {
            if (phone.length() == 11) {
                // hk/mc 手机11位(85268xxxxxx)
                return true;
            }
        }
        // Twelve-character forms, with one extra leading '0' or '+'.
        if (phone.startsWith("085268")
                || phone.startsWith("085266")
                || phone.startsWith("085368")
                || phone.startsWith("085366")
                || phone.startsWith("+85268")
                || phone.startsWith("+85266")
                || phone.startsWith("+85368")
                || phone.startsWith("+85366")) {
            if (phone.length() == 12) {
                // hk/mc 手机12位(085268xxxxxx / +85268xxxxxx)
                return true;
            }
        }
        // Thirteen-character forms, with '00' or '+0' before the area code.
        if (phone.startsWith("0085268")
                || phone.startsWith("0085266")
                || phone.startsWith("0085368")
                || phone.startsWith("0085366")
                || phone.startsWith("+085268")
                || phone.startsWith("+085266")
                || phone.startsWith("+085368")
                || phone.startsWith("+085366")) {
            if (phone.length() == 13) {
                // hk/mc 手机13位(0085268xxxxxx / +085268xxxxxx)
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same timer rule as sendVerifyCode: the timer is started first and left running
     * only when the server answers 200.
     */
    public void sendVerifyEmail(final FCStoreTimerManager timer, final String email) {

        StoreLog.d("sendVerifyEmail## email: " + email);

        timer.startTimer();

        FCStoreTask.getInstance().sendVerifyEmail(
                email,
                0,
                new FCStoreTask.OnSendVerifyEmail() {

                    @Override
                    public void onError(final FCStoreError error) {
                        ToastUtils.showShortToast(mContext, R.getString("bellefen_store_common_net_error"));
                        timer.closeTimer();
                    }

                    @Override
                    public void onSuccess(final JSONObject response) {
                        if (response != null) {
                            // optInt falls back to -1 when status is missing or not numeric, which
                            // lands in default. A numeric string such as "404" is still read as
                            // 404.
                            final int status = response.optInt("status", -1);
                            response.optString("message");
                            // Statuses here are ints, unlike the string statuses of
                            // sendVerifyCode. 404, 409 and 500 each close the timer after their
                            // own toast.
                            switch (status) {
                                case 404:
                                    ToastUtils.showShortToast(mContext, R.getString("bellefen_store_auth_forgot_password_no_account"));
                                    StoreLog.d("Invalid email, email not exist");
                                    timer.closeTimer();
                                    break;
                                case 409:
                                    ToastUtils.showShortToast(mContext, R.getString("settings_bind_email_error_bind_to_another_account"));
                                    StoreLog.d("email has been bound.");
                                    timer.closeTimer();
                                    break;
                                case 500:
                                    ToastUtils.showShortToast(mContext, R.getString("bellefen_store_common_server_error"));
                                    StoreLog.d("Send verify email failed");
                                    timer.closeTimer();
                                    break;
                                // This is the only success path: it shows a toast and leaves the
                                // timer running.
                                case 200:
                                    ToastUtils.showShortToast(mContext, R.getString("settings_common_send_verify_msg_success"));
                                    StoreLog.d("Send verify email success");
                                    break;
                                default:
                                    ToastUtils.showShortToast(mContext, R.getString("bellefen_store_common_unknown_error")
                                            + "\n"
                                            + R.getString("settings_common_error_status_code")
                                            + status);
                                    StoreLog.d("Send verify email unknown code. code=" + status);
                                    timer.closeTimer();
                                    break;
                            }
                        }

                    }
                }
        );
    }

    /**
     * True only when both fields exist, both hold text that is not blank after trimming, and the
     * trimmed texts are equal. So 'abc ' and 'abc' match, but '   ' and '   ' do not.
     */
    public static boolean isEditTextSame(EditText editTextNew, EditText editTextConfirm){
        return null != editTextNew && null != editTextConfirm
                && !TextUtils.isEmpty(editTextNew.getText())
                && !TextUtils.isEmpty(editTextConfirm.getText())
                && !TextUtils.isEmpty(editTextNew.getText().toString().trim())
                && !TextUtils.isEmpty(editTextConfirm.getText().toString().trim())
                && editTextNew.getText().toString().trim().equals(editTextConfirm.getText().toString().trim());

    }
}
