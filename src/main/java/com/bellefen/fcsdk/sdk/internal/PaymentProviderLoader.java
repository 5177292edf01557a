/*
 * Picks a payment provider from a store detail string. The string is matched case-insensitively
 * against the name of each store type value, and the matching value selects a provider class name.
 * That class is loaded through the Activity's class loader and built with its public no-argument
 * constructor. The new provider is kept in paymentProvider and initialised with the activity and
 * the default product ids.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public final class PaymentProviderLoader {
    public PaymentInterface paymentProvider;

    public void initPayment(Activity activity, String storeTypeDetail, JSONObject defaultProductIds) {
        int[] values = IntEnumUtil.values(4);
        // Zero marks no match; in that case nothing is loaded, init is skipped and paymentProvider
        // keeps whatever it held before.
        int storeType = 0;
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            int v = values[index];
            if (StoreNames.getStoreName(v).equalsIgnoreCase(storeTypeDetail)) {
                storeType = v;
                break;
            }
        }

        PaymentInterface provider = null;
        if (storeType != 0) {
            try {
                String className;
                switch (storeType) {
                    case 1:
                        className = "com.bellefen.fcsdk.payment.google.GooglePaymentProvider";
                        break;
                    case 2:
                        className = "com.bellefen.fcsdk.payment.onestore.OneStorePaymentProvider";
                        break;
                    case 3:
                        className = "com.bellefen.fcsdk.payment.samsung.SamsungPaymentProvider";
                        break;
                    case 4:
                        className = "com.bellefen.fcsdk.payment.huawei.HuaweiPaymentProvider";
                        break;
                    default:
                        throw null;
                }

                // Reflection keeps the provider classes optional; a missing class or constructor
                // lands in the catch below.
                Class clazz = activity.getClassLoader().loadClass(className);
                Constructor constructor = clazz.getConstructor();
                this.paymentProvider = (PaymentInterface) constructor.newInstance();
            } catch (Exception e) {
                AccountTransferLogger.logException(e, new StringBuilder("Get payment provider failed: "));
                // Clearing here means a failed load never leaves an earlier provider in place to
                // be initialised.
                this.paymentProvider = null;
            }
            provider = this.paymentProvider;
        }

        if (null != provider) {
            provider.init(activity, defaultProductIds);
        }
    }
}
