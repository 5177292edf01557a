/*
 * Shows a dialog-style activity where the user picks a payment method, and hands the purchase to
 * the provider behind that method. onCreate parses the "json" extra and builds one
 * ConcretePaymentProvider per entry in its "payway" array, keyed by that entry's name. It then
 * builds the picker view. Tapping submit, or having only one method, goes through onClickedPay,
 * then doPay, then setPayType, and then the selected provider's purchase. mSelectedPayType picks
 * which provider receives the activity results, permission results and final type codes, while
 * lifecycle calls go to every provider. Every outcome ends in finish(), with result code 0 and
 * extras that tell success from failure.
 */
package com.bellefen.store.fcstore.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.ui.CommonProgressDialog;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.pay.ConcretePaymentProvider;
import com.bellefen.store.fcstore.pay.FCPayProvider;
import com.bellefen.store.fcstore.pay.PaymentProviderException;
import com.bellefen.store.fcstore.pay.http.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentPickerActivity extends Activity  {
    /**
     * Key into payInsMap; stays null until doPay runs, so provider lookups return null before any
     * payment starts.
     */
    private String mSelectedPayType; // 用户当前选择的支付类型
    private JSONObject mJson;
    private List<ConcretePaymentProvider> payIns; // 缓存所有支付依赖的实例
    private Map<String, ConcretePaymentProvider> payInsMap = new HashMap<>(); // 缓存所有支付依赖的实例
    /**
     * Last transaction id passed to doPay; onClickedPay uses it to reject a repeated WeChat
     * payment.
     */
    private String mTransactionId;

    private CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreLog.i("onCreate()");

        addMessageListener();

        // On a parse or provider error this has already called onPurchaseFailed, which finishes
        // the activity; the isFinishing check then skips initView, which would otherwise use a
        // missing mJson or payIns.
        initDataAndProvider();
        if (isFinishing()) {
            return;
        }
        initView();
    }

    /**
     * 获取上一个host传递过来的参数信息，并创建各支付方式的实例
     */
    private void initDataAndProvider() {
        Intent intent = getIntent();
        String jsonStr = intent.getExtras().getString("json");

        StoreLog.d("jsonStr: " + jsonStr);

        // Any exception from parsing the JSON or creating a provider is reported as error 1001
        // with the exception message.
        try {
            mJson = new JSONObject(jsonStr);
            initPaymentInstances();
        } catch (Exception e) {
            onPurchaseFailed(1001, e.getMessage());
        }
    }

    private void initPaymentInstances() throws PaymentProviderException, IllegalArgumentException {
        // Both collections are rebuilt together, so payIns holds the same providers as payInsMap
        // in the order of the "payway" array, which is the order the list shows.
        payInsMap = new HashMap<>();
        payIns = new ArrayList<>();

        LinkedHashMap<String, JSONObject> payWay = getPayWay();
        for (Map.Entry<String, JSONObject> entry : payWay.entrySet()) {
            String payWayName = entry.getKey();
            JSONObject paymentInfo = entry.getValue();
            ConcretePaymentProvider paymentInstance = getPaymentInstance(payWayName, paymentInfo);
            // Methods for which getInstance returns null are left out of both collections, so they
            // never appear in the picker.
            if (paymentInstance != null) {
                payInsMap.put(payWayName, paymentInstance);
                payIns.add(paymentInstance);
            }
        }
    }

    /**
     * Maps each "payway" object by its "name" field and keeps array order. A missing array gives
     * an empty map, and a missing name becomes the key "". If two entries share a name, the later
     * object replaces the earlier one but keeps the earlier position, e.g. [a, b, a] yields keys
     * a, b with the second a's object.
     */
    private LinkedHashMap<String, JSONObject> getPayWay() {
        LinkedHashMap<String, JSONObject> payWays = new LinkedHashMap<>();
        JSONArray paymentArr = mJson.optJSONArray("payway");
        StoreLog.d("paymentArr: " + paymentArr);
        if (paymentArr != null) {
            for (int i = 0; i < paymentArr.length(); i++) {
                JSONObject payJson = paymentArr.optJSONObject(i);
                String name = payJson.optString("name");
                payWays.put(name, payJson);
            }
        }
        return payWays;
    }

    private ConcretePaymentProvider getPaymentInstance(
            String payType, JSONObject paymentInfo) throws PaymentProviderException, IllegalArgumentException {
        return ConcretePaymentProvider.getInstance(this, payType, paymentInfo, Const.isSandbox(this));
    }

    private void initView() {
        FCResources resources = FCResources.getInstance(this);
        View dialogView = resources.getLayout("bellefen_store_payment_picker");
        ImageView close = dialogView.findViewById(resources.getId("close_button"));
        // Closing the dialog reports a cancel, error 1002, the same as the back key.
        close.setOnClickListener(v -> onPurchaseFailed(1002, "purchase canceled."));

        ListView listView = dialogView.findViewById(resources.getId("list_view"));
        final String transactionId = mJson.optString("transactionId");
        boolean onlyOnePayType = false;

        if (payIns.size() == 1) {
            onlyOnePayType = true;
        }

        PaymentPickerAdapter adapter = new PaymentPickerAdapter(this, payIns);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {

        });
        // Row 0 starts checked, so submit pays with the first method unless the user picks another
        // row; submit reads getCheckedItemPosition as an index into payIns.
        listView.setItemChecked(0, true);

        TextView submit = dialogView.findViewById(resources.getId("submit_button"));
        submit.setOnClickListener(v -> {
            // When there are no providers, submit does nothing and the dialog stays open.
            if (payIns != null && !payIns.isEmpty()) {
                int position = listView.getCheckedItemPosition();
                onClickedPay(payIns.get(position).getPayType(), transactionId);
            }
        });

        Skin.apply(
                this,
                new Skin.Styleable[]{
                        new Skin.Styleable(dialogView.findViewById(resources.getId("content_view")),
                                Skin.Style.DIALOG_B),
                        new Skin.Styleable(dialogView.findViewById(resources.getId("title")),
                                Skin.Style.TITLE_B1),
                        new Skin.Styleable(submit, Skin.Style.BUTTON_LONG)
                }
        );

        // With exactly one method, the picker is hidden and that method is paid at once, without
        // waiting for a tap.
        if (onlyOnePayType) {
            dialogView.setVisibility(View.INVISIBLE);
            onClickedPay(payIns.get(0).getPayType(), transactionId);
        }

        setContentView(dialogView);
    }


    @Override
    protected void onResume() {
        StoreLog.i("onResume()");
        // Lifecycle calls go to every created provider, not only the selected one.
        if (payInsMap.size() > 0) {
            for (Map.Entry<String, ConcretePaymentProvider> entry: payInsMap.entrySet()) {
                entry.getValue().onResume(this);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        StoreLog.i("onStop()");
        if (payInsMap.size() > 0) {
            for (Map.Entry<String, ConcretePaymentProvider> entry: payInsMap.entrySet()) {
                entry.getValue().onStop(this);
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        StoreLog.i("onDestroy()");
        if (payInsMap.size() > 0) {
            for (Map.Entry<String, ConcretePaymentProvider> entry: payInsMap.entrySet()) {
                entry.getValue().onDestroy(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as a cancel, error 1002, before the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 处理back键事件
            FCLog.e("onKeyDown: " + event.getKeyCode());
            onPurchaseFailed(1002, "purchase canceled.");
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity, for example after an external payment screen, removes a
        // progress dialog that is still showing.
        closeProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        StoreLog.i("selectedPayType: " + mSelectedPayType + ". This onActivityResult event will be handled by " + mSelectedPayType);

        // Only the provider for the selected pay type gets the result; before any selection, the
        // result is dropped.
        ConcretePaymentProvider concretePaymentProvider = getPaymentProvider();
        if (concretePaymentProvider != null) {
            concretePaymentProvider.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests made with PermissionUtils' default code go back to PermissionUtils; any other
        // code goes to the selected provider.
        if (requestCode == PermissionUtils.DEFAULT_REQUEST_CODE) {
            PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        } else {
            ConcretePaymentProvider concretePaymentProvider = getPaymentProvider();
            if (concretePaymentProvider != null) {
                concretePaymentProvider.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            }
        }
    }

    private void savePayType(String payType) {
        SharedPreferences prefs = getSharedPreferences("fc_lcm_store_pay.cfg", MODE_PRIVATE);
        String lastPayType = prefs.getString("last_pay_type", null);
        // Writes the preference only when the stored value differs, e.g. stored "alipay" and new
        // "wechat" writes, while stored "wechat" and new "wechat" does not.
        if (lastPayType == null || !lastPayType.equals(payType)) {
            prefs.edit().putString("last_pay_type", payType).apply();
        }
    }

    /**
     * Synchronized so two quick calls cannot both check and set mTransactionId. A second "wechat"
     * payment with the same transactionId is turned into a cancel, error 1002. Other pay types may
     * retry the same id. mTransactionId starts as null, so the first call always proceeds.
     */
    private synchronized void onClickedPay(String payType, String transactionId) {
        if (transactionId.equals(mTransactionId) && "wechat".equals(payType)) {
            StoreLog.e("transactionId " + transactionId + " has already been used.");
            onPurchaseFailed(1002, "purchase canceled.");
        } else {
            mTransactionId = transactionId;
            doPay(payType, transactionId);
        }
    }

    private ConcretePaymentProvider getPaymentProvider() {
        return payInsMap.get(mSelectedPayType);
    }

    /**
     * Records the choice in three places: the field used for provider lookups, FCPayProvider keyed
     * by transaction id, and the preference file.
     */
    private void setPayType(String payType, String tid) {
        mSelectedPayType = payType;

        FCPayProvider.setPayType(tid, payType);

        savePayType(payType);
    }

    private void doPay(String payType, String transactionId) {

        StoreLog.i("Selected payType: " + payType);

        showProgressDialog();
        // Must run before getPaymentProvider, because the lookup reads the mSelectedPayType set
        // here.
        setPayType(payType, transactionId);

        ConcretePaymentProvider concretePaymentProvider = getPaymentProvider();
        if (concretePaymentProvider != null) {
            // Each callback dismisses the progress dialog before reporting, since reporting
            // finishes the activity.
            concretePaymentProvider.purchase(this, mJson, new OnPurchase() {
                @Override
                public void onSuccess(JSONObject response) {
                    StoreLog.d("purchase succeed. response=" + response);
                    closeProgressDialog();
                    onPurchaseSuccess(response);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    StoreLog.e(String.format("purchase error. \nerrorCode: %d\nerrorMsg: %s", errorCode, errorMsg));
                    closeProgressDialog();
                    onPurchaseFailed(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Returns 0 when no provider is selected, as in an early failure; getSubType does the same.
     */
    private int getType() {
        if (getPaymentProvider() != null) {
            return getPaymentProvider().getType();
        }
        return 0;
    }


    private int getSubType() {
        if (getPaymentProvider() != null) {
            return getPaymentProvider().getSubType();
        }
        return 0;
    }

    private void onPurchaseSuccess(JSONObject result) {
        Intent intent = new Intent();
        intent.putExtra("result", result.toString());
        intent.putExtra("payType", mSelectedPayType);
        intent.putExtra("payParams", mJson.toString());
        intent.putExtra("type", getType());
        intent.putExtra("subtype", getSubType());
        // Success and failure both use result code 0; the caller tells them apart by the extras,
        // "result" here and "errorCode"/"errorMsg" on failure.
        setResult(0, intent);

        finish();
    }

    private void onPurchaseFailed(int errorCode, String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        intent.putExtra("payType", mSelectedPayType);
        // mJson is null when parsing failed, so "" is sent in place of the request parameters;
        // payType may likewise be null.
        intent.putExtra("payParams", mJson != null ? mJson.toString() : "");
        intent.putExtra("type", getType());
        intent.putExtra("subtype", getSubType());
        setResult(0, intent);
        finish();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
        }

        progressDialog.show();
    }

    private void closeProgressDialog() {
        // Skipped while the activity is finishing, so dismiss is never called on a dialog whose
        // window is being torn down.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void addMessageListener() {
        // Also closes the progress dialog when a Lifecycle message with payload
        // activity_on_restart arrives, matching what onRestart does for this activity.
        CloudMessenger.getInstance().addMessageListener(message -> {
            if (message != null && "Lifecycle".equals(message.getType())
                    && "activity_on_restart".equals(message.getPayload())) {
                StoreLog.d("close progress for mirco client restart.");
                closeProgressDialog();
            }
        });
    }
}
