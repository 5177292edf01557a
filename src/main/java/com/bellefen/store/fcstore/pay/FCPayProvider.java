/*
 * Runs a store purchase as a chain of asynchronous steps: purchase resets per-purchase state,
 * createOrder posts the caller's order to the store server, getPayWay fetches and filters the pay
 * ways, and PaymentPickerActivity is then opened with the whole params JSON. The host must forward
 * onActivityResult so handlePurchaseResult can read the picker's outcome and either answer at once
 * or report it through storeNotify, whose reply status decides OnPurchase success or error. The
 * purchase fields are shared by all these callbacks, so starting a new purchase overwrites the
 * state of the previous one. Consume and store recovery are handed to a ConcretePaymentProvider
 * chosen by pay type.
 */
package com.bellefen.store.fcstore.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.http.okhttp.callback.JsonCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.callback.OnConsume;
import com.bellefen.store.common.callback.OnGetCurrencyCode;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.callback.OnStoreRecovery;
import com.bellefen.store.common.interfaces.PayInterface;
import com.bellefen.store.common.utils.MessageUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.pay.http.Const;
import com.bellefen.store.fcstore.pay.ui.PaymentPickerActivity;
import com.bellefen.store.fcstore.pay.utils.ApiConst;
import com.bellefen.store.fcstore.pay.utils.PaymentLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCPayProvider implements PayInterface {
    /**
     * Shared preferences file and key that getPayType(Activity) reads for storeRecovery; nothing
     * in this class writes to them.
     */
    public static final String PREFS_FILE_NAME_STORE_PAY = "fc_lcm_store_pay.cfg";
    public static final String PREFS_LAST_PAY_TYPE = "last_pay_type";

    /**
     * Passed to startActivityForResult for the picker; onActivityResult ignores results carrying
     * any other request code.
     */
    private static final int PURCHASE_REQUEST_CODE = 1000;

    /**
     * Callback of the current purchase, replaced on each purchase call, so an earlier purchase
     * still in flight reports to the newest callback.
     */
    private OnPurchase mOnPurchase;
    /**
     * Store server transaction id: reset to empty in purchase, set from the order creation reply,
     * then sent in storeNotify and returned as orderId.
     */
    private String mDTransactionId;
    /**
     * Pay type chosen in the picker, set in handlePurchaseResult and read by skipNotify and
     * buildErrorMessage.
     */
    private String mPayType;

    private PaymentLogger mLogger;

    /**
     * Static, so every instance shares it: filled by setPayType, read by consume and emptied by
     * onDestroy.
     */
    private static final Map<String, String> mPayTypeMap = new HashMap<>();

    /**
     * Both arguments are ignored; all purchase state is set up in purchase.
     */
    public FCPayProvider(Activity activity, String storeType) {
    }

    @Override
    public void purchase(final Activity activity, final JSONObject params, final OnPurchase callback) {
        StoreLog.d("purchase params: " + params);
        mOnPurchase = callback;
        mDTransactionId = "";
        // The logger must exist before createOrder runs, because createOrder logs the init event
        // first.
        mLogger = new PaymentLogger();

        createOrder(activity, params);
    }

    /**
     * Posts the caller's order to the store server; on success the returned transaction id is
     * added to params and the flow continues to getPayWay, and on failure the callback gets code
     * 1001.
     */
    private void createOrder(final Activity activity, final JSONObject params) {
        mLogger.logPayInit(params);

        String api = ApiConst.getOrderCreateAPI(activity);
        Map<String, Object> request = new HashMap<>();
        // The caller's keys are renamed for the server (transactionId to cp_orderid, price to
        // cp_amount, and so on); optString sends an empty string for any key the caller left out.
        request.put("cp_orderid", params.optString("transactionId"));
        request.put("cp_currency", params.optString("currency"));
        request.put("cp_amount", params.optString("price"));
        request.put("cp_extra", params.optString("extra"));

        StoreLog.i("Fetching transactionId from FCstore server");
        HttpHelper.obtain().post(api, request, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                StoreLog.i("create store order success. response: " + response);
                // optString yields an empty string if the reply has no transactionId, and the flow
                // still goes on with that empty id.
                mDTransactionId = response.optString("transactionId");
                try {
                    // Writes into the caller's params object itself, so dTransactionId travels on
                    // to the picker inside the same JSON.
                    params.put("dTransactionId", mDTransactionId);
                } catch (JSONException e) {
                    StoreLog.e(e.getMessage());
                }
                mLogger.logOrderCreatedSuccess(params);

                getPayWay(activity, params);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("create store order error", error);
                mLogger.logOrderCreatedError(error.networkCode(), error.getMessage(), params);
                mLogger.logPayError(1001, MessageUtils.getErrorMsgFromHttpError(error), params, null);
                mOnPurchase.onError(1001, MessageUtils.getErrorMsgFromHttpError(error));
            }
        });
    }

    /**
     * Asks the server which pay ways exist for this order, keyed by the caller's own transactionId
     * rather than the store id, then filters them and opens the picker.
     */
    private void getPayWay(final Activity activity, final JSONObject params) {
        String api = ApiConst.getPayWayAPI(activity);
        Map<String, Object> request = new HashMap<>();
        request.put("transactionId", params.optString("transactionId"));

        StoreLog.i("Fetching payment way from FCstore server");
        HttpHelper.obtain().get(api, request, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                StoreLog.i("Payment way fetched: " + response);
                JSONArray payWayArray = response.optJSONArray("payway");
                StoreLog.i("Payment payWayArray fetched: " +payWayArray);
                // A missing or empty payway array ends the purchase with 1001 and an error string
                // in the JSON shape made by buildErrorMessage.
                if (payWayArray == null || payWayArray.length() < 1) {
                    String errorMsg = "getPayWay error, no payway.";
                    StoreLog.e(errorMsg);
                    mLogger.logPayWayError(params, 1001, buildErrorMessage(errorMsg));
                    mLogger.logPayError(1001, buildErrorMessage(errorMsg), params, null);
                    mOnPurchase.onError(1001, buildErrorMessage(errorMsg));
                    return;
                }

                StoreLog.d("payWay length: " + payWayArray.length());
                try {
                    // The toString round trip gives the logger its own copy, holding every pay way
                    // from before filtering.
                    JSONArray newPayWayArr = new JSONArray(payWayArray.toString());
                    mLogger.logPayWaySuccess(params, newPayWayArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StoreLog.i("Payment payWayArray fetched2: " +payWayArray);
                // Example: meta-data "Alipay,Card" becomes ["alipay","card"], so entries named
                // "ALIPAY", "card" or "paypal_new" are dropped and the rest keep their order.
                payWayArray = filterPayWay(payWayArray, getPayWayFilterList(activity));
                try {
                    // A JSONException here is only printed, and the picker is still opened with
                    // whatever keys were added.
                    params.put("payway", payWayArray);
                    params.put("purchaseInfoAPI", ApiConst.getPurchaseInfoAPI(activity));
                    params.put("purchaseNotifyAPI", ApiConst.getStoreNotifyAPI(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Show payment picker activity
                StoreLog.i("Show payment picker activity");
                Intent payIntent = new Intent(activity, PaymentPickerActivity.class);
                Bundle extras = new Bundle();
                // The whole params object goes to the picker as one string under "json"; the
                // outcome comes back through onActivityResult.
                extras.putString("json", params.toString());
                StoreLog.e("pay json==" + params);
                payIntent.putExtras(extras);
                activity.startActivityForResult(payIntent, PURCHASE_REQUEST_CODE);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("getPayWay error", error);
                mLogger.logPayWayError(params, error.networkCode(), buildErrorMessage(MessageUtils.getErrorMsgFromHttpError(error)));
                mLogger.logPayError(error.networkCode(), buildErrorMessage(MessageUtils.getErrorMsgFromHttpError(error)), params, null);
                mOnPurchase.onError(1001, buildErrorMessage(MessageUtils.getErrorMsgFromHttpError(error)));
            }
        });
    }

    /**
     * Reads the comma-separated FC_STORE_PAYWAY_FILTER meta-data and returns an empty array when
     * it is absent, empty or the literal text "null".
     */
    private String[] getPayWayFilterList(Context context) {
        String listStr = AppUtil.getMetaDataString(context, "FC_STORE_PAYWAY_FILTER");
        StoreLog.i("PayWay filter: " + listStr);
        if (listStr != null && !listStr.isEmpty() && !"null".equals(listStr)) {
            // Parts are lowercased but not trimmed, so "alipay, card" yields " card", which never
            // equals "card".
            return listStr.toLowerCase(Locale.ROOT).split(",");
        } else {
            return new String[0];
        }
    }

    /**
     * Builds a new array of the pay way objects that pass; entries that are not JSON objects are
     * skipped and a null filterList removes only "paypal_new".
     */
    private JSONArray filterPayWay(JSONArray originalArray, String[] filterList) {
        StoreLog.e("payway JSONArray:" +originalArray);
        JSONArray newArray = new JSONArray();

        StoreLog.e("filterList:" + Arrays.toString(filterList));
        for (int i = 0; i < originalArray.length(); i++) {
            JSONObject obj = originalArray.optJSONObject(i);
            StoreLog.e("payway JSONObject:" +obj);
            if (obj != null) {
                // Lowercased so the match against the lowercased filter list ignores case.
                String payWay = obj.optString("name").toLowerCase(Locale.ROOT);
                boolean inFilterList = false;
                if (filterList != null) {
                    for (String filter : filterList) {
                        if (payWay.equals(filter)) {
                            inFilterList = true;
                            break;
                        }
                    }
                }
                // Drop "paypal_new" and any pay way listed in the filter
                if (!"paypal_new".equals(payWay) && !inFilterList) {
                    newArray.put(obj);
                }
            }
        }
        return newArray;
    }

    @Override
    public void onCreate(Activity activity) {
        StoreLog.i("onCreate()");
    }

    @Override
    public void onResume(Activity activity) {
        StoreLog.i("onResume()");
    }

    @Override
    public void onPause(Activity activity) {
        StoreLog.i("onPause()");
    }

    @Override
    public void onDestroy(Activity activity) {
        StoreLog.i("onDestroy()");
        // Clears the static pay type map, which affects every instance, not just this one.
        mPayTypeMap.clear();
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        StoreLog.i("onActivityResult()");
        // resultCode is not checked; the outcome is read only from the extras in data.
        if (requestCode == PURCHASE_REQUEST_CODE) {
            handlePurchaseResult(activity, data);
        }
    }

    /**
     * Turns the picker's extras into a pay result, then either answers the callback directly when
     * the provider skips notify, or reports the outcome to the store server.
     */
    private void handlePurchaseResult(final Activity activity, Intent data) {
        try {
            String payParams = data.getStringExtra("payParams");
            String result = data.getStringExtra("result");
            String errorMsg = data.getStringExtra("errorMsg");
            // 1001 is used when the picker did not send an error code.
            int errorCode = data.getIntExtra("errorCode", 1001);
            // Status is 0 when result is non-empty, 2 when result is empty and errorCode is 1002,
            // and 1 otherwise; for example errorCode 1001 with no result gives 1.
            int status = getClientPayStatus(result, errorCode);

            mPayType = data.getStringExtra("payType");
            // Bad JSON here or in result lands in the catch below and is reported as 1001.
            JSONObject params = new JSONObject(payParams);
            JSONObject payResult = getPayResult(result, errorCode, errorMsg);
            payResult.put("payType", mPayType);
            payResult.put("type", data.getIntExtra("type", 0));
            payResult.put("subtype", data.getIntExtra("subtype", 0));

            // When the provider skips notify, success carries the raw result string as
            // dNotifyResponse and no server call is made.
            if (skipNotify(activity)) {
                if (!TextUtils.isEmpty(result)) {
                    mOnPurchase.onSuccess(getPurchaseResult(mPayType, result));
                } else {
                    mOnPurchase.onError(errorCode, errorMsg);
                }
            } else {
                storeNotify(activity, status, payResult, params);
            }
        } catch (JSONException e) {
            mLogger.logPayError(1001, e.getMessage(), null, null);
            mOnPurchase.onError(1001, e.getMessage());
        }
    }

    /**
     * A null provider or any exception gives false, so the server notify goes ahead; sandbox is
     * passed as false here.
     */
    private boolean skipNotify(Activity activity) {
        try {
            ConcretePaymentProvider provider = ConcretePaymentProvider.getInstance(
                    activity, mPayType, null, false);
            if (provider != null) {
                return provider.skipNotify();
            }
        } catch (Exception e) {
            StoreLog.e(e.getMessage());
        }
        return false;
    }

    private int getClientPayStatus(String result, int errorCode) {
        if (!TextUtils.isEmpty(result))
            return 0;
        else
            return (errorCode == 1002) ? 2 : 1;
    }

    /**
     * A non-empty result is parsed as the whole pay result; storeNotify later looks in it for a
     * nested "result" object to send as payInfo.
     */
    private JSONObject getPayResult(String result, int errorCode, String errorMsg) throws JSONException {
        if (!TextUtils.isEmpty(result))
            return new JSONObject(result);

        JSONObject payResult = new JSONObject();
        // With no error message the result stays empty until the caller adds payType, type and
        // subtype.
        if (!TextUtils.isEmpty(errorMsg)) {
            payResult.put("errorCode", errorCode);
            payResult.put("errorMsg", errorMsg);
        }
        return payResult;
    }

    /**
     * Example: errMsg "no payway" and mPayType "card" give
     * {"payType":"card","result":{"errorMsg":"no payway"}}, with key order not fixed because
     * HashMaps are used.
     */
    private String buildErrorMessage(String errMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("errorMsg",errMsg);
        HashMap<String,Object> errMap = new HashMap<>();
        errMap.put("payType", mPayType);
        errMap.put("result", new JSONObject(map));
        JSONObject json = new JSONObject(errMap);
        return json.toString();
    }

    /**
     * Sends the client outcome to the store server and maps the server's status to the final
     * callback; payInfo falls back to an empty object when the pay result has no "result" object.
     */
    private void storeNotify(final Activity activity, final int status, final JSONObject payResult, final JSONObject params) {
        JSONObject payInfo = payResult.optJSONObject("result");
        payInfo = (payInfo != null) ? payInfo : new JSONObject();

        String api = ApiConst.getStoreNotifyAPI(activity);
        Map<String, Object> request = new HashMap<>();
        // Uses the id from createOrder, not the caller's transactionId.
        request.put("transactionId", mDTransactionId);
        request.put("status", status);
        request.put("type", payResult.optInt("type"));
        request.put("subtype", payResult.optInt("subtype"));
        request.put("payInfo", payInfo);

        StoreLog.i("storeNotify params: " + request);
        HttpHelper.obtain().post(api, request, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject dNotifyResponse) {
                StoreLog.i("FCStore notify success. response:" + dNotifyResponse);

                // optInt gives 0 when the reply has no status, and 0 is handled below as a
                // success.
                int serverStatus = dNotifyResponse.optInt("status");
                String payType = payResult.optString("payType");
                JSONObject response = getPurchaseResult(payType, dNotifyResponse.toString());

                // Matched ignoring case, so "Samsung" and "SAMSUNG" also get the extra purchase
                // info.
                if ("samsung".equalsIgnoreCase(payType)) {
                    putSamsungPayInfo(response, payResult);
                }

                // Server status 0 and 2 end in success, 1 in error 1002, and 10, 20 or any other
                // value in error 1001; the error message is the purchase result JSON as a string.
                switch (serverStatus) {
                    case 0:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(Order created)");
                        mLogger.logNotifySuccess(params, payResult);
                        mLogger.logPaySuccess(params, payResult);
                        mOnPurchase.onSuccess(response);
                        break;
                    case 2:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(Success)");
                        mLogger.logNotifySuccess(params, payResult);
                        mLogger.logPaySuccess(params, payResult);
                        mOnPurchase.onSuccess(response);
                        break;
                    case 1:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(User canceled)");
                        mLogger.logNotifyError(1002, response.toString(), params, payResult);
                        mLogger.logPayError(1002, response.toString(), params, payResult);
                        mOnPurchase.onError(1002, response.toString());
                        break;
                    case 10:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(Failed)");
                        mLogger.logNotifyError(1001, response.toString(), params, payResult);
                        mLogger.logPayError(1001, response.toString(), params, payResult);
                        mOnPurchase.onError(1001, response.toString());
                        break;
                    case 20:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(D-Server query order from third-party server failed)");
                        mLogger.logNotifyError(1001, response.toString(), params, payResult);
                        mLogger.logPayError(1001, response.toString(), params, payResult);
                        mOnPurchase.onError(1001, response.toString());
                        break;
                    default:
                        StoreLog.d("FCStore server notify result " + serverStatus + "(unknown)");
                        mLogger.logNotifyError(1001, response.toString(), params, payResult);
                        mLogger.logPayError(1001, response.toString(), params, payResult);
                        mOnPurchase.onError(1001, response.toString());
                        break;
                }
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("FCStore notify error", error);
                String payType = payResult.optString("payType");
                String dNotifyResponse = MessageUtils.getErrorMsgFromHttpError(error);
                JSONObject response = getPurchaseResult(payType, dNotifyResponse);
                mLogger.logNotifyError(1001, response.toString(), params, payResult);
                mLogger.logPayError(1001, response.toString(), params, payResult);
                mOnPurchase.onError(1001, response.toString());
            }
        });
    }

    /**
     * purchaseId and isConsumable come from the pay result's nested "result" object and become
     * empty strings when missing; nothing is added when that object is absent.
     */
    private void putSamsungPayInfo(JSONObject response, JSONObject payResult) {
        try {
            Map<String, String> samsungInfoMap = new HashMap<>();
            JSONObject result = payResult.optJSONObject("result");
            if (result != null) {
                String purchaseId = result.optString("purchaseId");
                String isConsumable = result.optString("isConsumable");
                samsungInfoMap.put("purchaseId", purchaseId);
                samsungInfoMap.put("isConsumable", isConsumable);
                response.put("SamsungPayInfo", new JSONObject(samsungInfoMap));//增加三星支付信息
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * dNotifyResponse is stored as a string, not a nested object, so a receiver has to parse it
     * again to read the server reply.
     */
    private JSONObject getPurchaseResult(String payTypeName, String notifyResponse) {
        StoreLog.d("Generate final purchase result of FC-Store.");
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mDTransactionId);
        map.put("payType", payTypeName);
        map.put("dNotifyResponse", notifyResponse);
        JSONObject result = new JSONObject(map);
        StoreLog.d("result:" + result);
        return result;
    }

    /**
     * Null keys or values are ignored; a repeated key overwrites the earlier pay type.
     */
    public static void setPayType(String consumePayKey, String payType) {
        if (consumePayKey == null || payType == null)
            return;
        mPayTypeMap.put(consumePayKey, payType);
    }

    /**
     * A null or empty key returns null without a map lookup.
     */
    private static String getPayType(String consumePayKey) {
        return TextUtils.isEmpty(consumePayKey) ? null : mPayTypeMap.get(consumePayKey);
    }

    /**
     * Returns null when no last pay type is stored, which storeRecovery turns into error 2001.
     */
    private String getPayType(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE_NAME_STORE_PAY, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_LAST_PAY_TYPE, null);
    }

    @Override
    public void consume(Activity activity, JSONObject productInfo, String paykey, final OnConsume consume) {
        String payType = getPayType(paykey);
        if (productInfo != null && !TextUtils.isEmpty(productInfo.optString("payType")))
            payType = productInfo.optString("payType");

        if (TextUtils.isEmpty(payType)) {
            String msg = "Cannot get pay type.";
            StoreLog.e(msg);
            consume.onError(1003, msg);
            return;
        }

        try {
            // Unlike skipNotify, this lookup passes the sandbox flag from Const; a null provider
            // or any exception is reported as 1003.
            ConcretePaymentProvider provider = ConcretePaymentProvider.getInstance(
                    activity, payType, null, Const.isSandbox(activity));
            if (provider != null) {
                provider.consume(activity, productInfo, paykey, consume);
                StoreLog.d("consume");
            } else {
                consume.onError(1003, "Unsupported pay type!");
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            StoreLog.e(msg, e);
            consume.onError(1003, msg);
        }
    }

    @Override
    public void storeRecovery(Activity activity, List<Map<String, Object>> products, OnStoreRecovery storeRecovery){
        String payType = getPayType(activity);
        if(TextUtils.isEmpty(payType)){
            String errorMsg = "This storeType does not support storeRecovery!";
            StoreLog.e(errorMsg);
            storeRecovery.onError(2001, errorMsg);
            return;
        }

        try {
            ConcretePaymentProvider provider = ConcretePaymentProvider.getInstance(
                    activity, payType, null, Const.isSandbox(activity));
            if (provider != null) {
                provider.storeRecovery(activity, products, storeRecovery);
            } else {
                storeRecovery.onError(2001, "Unsupported pay type!");
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            StoreLog.e(msg, e);
            storeRecovery.onError(2001, msg);
        }
    }

    @Override
    public void getCurrencyCode(Activity activity, List<Map<String, Object>> requestParams, OnGetCurrencyCode onGetCurrencyCode){
        onGetCurrencyCode.onFailure("Unsupported operation.");
    }
}
