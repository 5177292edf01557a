/*
 * Chooses, by pay type string, a payment SDK class and builds it by reflection, wrapping the
 * resulting PayProvider so callers use one type for every payment method. getInstance maps the pay
 * type to a class name, constructs the provider with the activity, config and debug flag, caches
 * the wrapper in a static map keyed by pay type, and calls onCreate on it. Later lifecycle,
 * purchase and query calls are forwarded to the wrapped provider. onDestroy drops the cache entry,
 * so the next getInstance for that type builds a fresh provider.
 */
package com.bellefen.store.fcstore.pay;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.store.common.callback.OnConsume;
import com.bellefen.store.common.callback.OnGetCurrencyCode;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.callback.OnStoreRecovery;
import com.bellefen.store.common.interfaces.PayProvider;
import com.bellefen.store.common.utils.StoreLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ConcretePaymentProvider {

    /**
     * Static cache shared by every caller, holding at most one wrapper per pay type string; it is
     * a plain HashMap with no synchronization.
     */
    private static final Map<String, ConcretePaymentProvider> insMap = new HashMap<>();
    private PayProvider mPayProvider;
    private String mPayType;
    private int mType;
    private int mSubtype;

    /**
     * Worked example: "GOOGLE_PAY_NEW" lowercases to "google_pay_new" and loses "_new" to become
     * "google_pay". The class name is "G" + "ooglePay" + "Provider", and the package part is
     * "google.pay". Every "_new" in the string is removed, not only a trailing one. The string
     * must still be non-empty after that, or charAt(0) throws.
     */
    public static String getPaymentClassNameByType(String pay_type) {
        String resPayType = pay_type.toLowerCase(Locale.ROOT).replace("_new", "");
        String className = Character.toUpperCase(resPayType.charAt(0)) + underLineToCamel(resPayType.substring(1)) + "Provider";
        resPayType = resPayType.replace("_", ".");
        return "com.bellefen.store.fcstore.pay."
                + resPayType + "."
                + className;
    }

    /**
     * Turns each underscore plus the word character after it into that character in upper case, so
     * "oogle_pay" becomes "ooglePay".
     */
    private static String underLineToCamel(String param) {
        Pattern p = Pattern.compile("_(\\w)");
        Matcher m = p.matcher(param.toLowerCase(Locale.ROOT));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String matchStr = m.group(1);
            m.appendReplacement(sb, matchStr == null ? "" : matchStr.toUpperCase(Locale.ROOT));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A non-empty config always builds a new provider and replaces any cached one. With a null or
     * empty config, the cached wrapper is returned as is and onCreate is not called again.
     */
    public static ConcretePaymentProvider getInstance(Activity activity, String payType, JSONObject pay_sdk_config, boolean enableDebug) throws PaymentProviderException, IllegalArgumentException {
        if (payType == null || "".equals(payType) || insMap == null) {
            String msg = "payType can not be null";
            StoreLog.e(msg);
            throw new IllegalArgumentException(msg);
        } else if ((pay_sdk_config != null && pay_sdk_config.length() != 0) || insMap.get(payType) == null) {
            //create new instance
            try {
                StoreLog.d("payType : " + payType);
                String className = getPaymentClassNameByType(payType);
                StoreLog.d("className: " + className);

                // The target class must have a public constructor taking (Activity, JSONObject,
                // boolean) and must implement PayProvider.
                Class clz = Class.forName(className);
                Constructor c = clz.getConstructor(Activity.class, JSONObject.class, boolean.class);

                ConcretePaymentProvider cpp = new ConcretePaymentProvider();
                cpp.mPayType = payType;
                cpp.mType = pay_sdk_config != null ? pay_sdk_config.optInt("type", 0) : 0;
                cpp.mSubtype = pay_sdk_config != null ? pay_sdk_config.optInt("subtype", 0) : 0;
                // A null config is replaced with an empty JSONObject, so the provider never
                // receives null; type and subtype then default to 0.
                cpp.mPayProvider = (PayProvider) c.newInstance(activity, pay_sdk_config == null ? new JSONObject() : pay_sdk_config, enableDebug);
                insMap.put(payType, cpp);
            } catch (Exception e) {
                // Reflection or constructor failures are only printed and not rethrown, so the
                // caller learns of them only through a null return.
                e.printStackTrace();
            }
        } else {
            return insMap.get(payType);
        }

        // Reads back from the map rather than using cpp. If building failed but an older entry for
        // this pay type exists, that older wrapper gets onCreate and is returned.
        ConcretePaymentProvider mInstance = insMap.get(payType);
        if (mInstance == null) return null;
        mInstance.mPayProvider.onCreate(activity);

        return mInstance;
    }

    /**
     * The lifecycle and purchase forwarders below catch and log any exception thrown by the
     * provider, so it never reaches the caller.
     */
    public void onResume(Activity activity) {
        try {
            mPayProvider.onResume(activity);
        } catch (Exception e) {
            StoreLog.e("No method onResume found.\n" + e, e);
        }
    }

    public void onStop(Activity activity) {
        try {
            mPayProvider.onStop(activity);
        } catch (Exception e) {
            StoreLog.e("No method onStop found.\n" + e, e);
        }
    }

    public void onDestroy(Activity activity) {
        StoreLog.i("onDestroy()");
        try {
            mPayProvider.onDestroy(activity);
        } catch (Exception e) {
            StoreLog.e("No method onDestroy found.\n" + e, e);
        }
        // Removing the entry after the provider's onDestroy means a later getInstance with an
        // empty config creates a new instance instead of reusing a destroyed one.
        insMap.remove(this.mPayType);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StoreLog.i("onActivityResult()");
        try {
            mPayProvider.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            StoreLog.e("No method onActivityResult found.\n" + e, e);
        }
    }

    /**
     * 处理动态权限申请的回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        StoreLog.i("onRequestPermissionsResult()");
        try {
            mPayProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } catch (Exception e) {
            StoreLog.e("No method onRequestPermissionsResult found.\n" + e, e);
        }
    }

    public void purchase(Activity activity, JSONObject payInfo, OnPurchase onPurchase) {
        try {
            mPayProvider.purchase(activity, payInfo, onPurchase);
        } catch (Exception e) {
            StoreLog.e("No method purchase found.\n" + e, e);
        }
    }

    /**
     * Unlike the lifecycle forwarders, this method and the ones below do no catching, so provider
     * exceptions propagate to the caller.
     */
    public void consume(Activity activity, JSONObject payInfo, String orderNo, OnConsume onConsume) {
        StoreLog.d("consume");
        mPayProvider.consume(activity, payInfo, orderNo, onConsume);
    }

    public void storeRecovery(Activity activity, List<Map<String, Object>> pendingOrderList, OnStoreRecovery onStoreRecovery) {
        mPayProvider.storeRecovery(activity, pendingOrderList, onStoreRecovery);
    }

    /**
     * Pay under this instance can notify without request server.
     **/
    public boolean skipNotify() {
        return mPayProvider.skipNotify();
    }

    /**
     * get currency by payment
     **/
    public void getCurrencyCode(Activity activity, List<Map<String, Object>> productList, OnGetCurrencyCode onGetCurrencyCode) {
        mPayProvider.getCurrencyCode(activity, productList, onGetCurrencyCode);
    }

    /**
     * get payment icon resource id
     **/
    public String getPaymentIconResId() {
        return mPayProvider.getPaymentIconResId();
    }

    public String getPayType() {
        return mPayType;
    }

    /**
     * Taken from the config's "type" key when the instance was built; it is 0 if the key was
     * absent or the config was null.
     */
    public int getType() {
        return mType;
    }

    public int getSubType() {
        return mSubtype;
    }
}
