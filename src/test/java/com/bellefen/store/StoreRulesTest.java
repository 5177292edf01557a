/*
 * Checks store rules against Robolectric's application context and the store's static helpers and
 * singletons, with no Activity built. Three rules are covered: the configured store domain,
 * including that flipping the sandbox flag does not change it; saving, ordering and clearing the
 * login history; and mapping a pay-way name to a payment provider class name.
 */
package com.bellefen.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.store.common.utils.StoreBaseApi;
import com.bellefen.store.fcstore.auth.history.HistoryBean;
import com.bellefen.store.fcstore.auth.history.HistoryUtils;
import com.bellefen.store.fcstore.pay.ConcretePaymentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    @Test
    public void configuredStoreDomainGetsRegionSuffixAndIsKept() {
        // The domain is the local port 18080 with /store/tw appended, the same prefix the purchase
        // test's stub server sees in its request paths.
        assertEquals("http://127.0.0.1:18080/store/tw", StoreBaseApi.getInstance().getFCStoreDomain());
        // The debug tool's sandbox switch does not move an already chosen domain.
        CommonCapabilities.getInstance().setStoreSandBox(true);
        try {
            assertEquals("http://127.0.0.1:18080/store/tw", StoreBaseApi.getInstance().getFCStoreDomain());
        } finally {
            // The finally block resets the shared sandbox flag even when the assertion fails, so
            // later tests start with it off.
            CommonCapabilities.getInstance().setStoreSandBox(false);
        }
    }

    @Test
    public void loginHistoryIsKeptNewestFirstAndCanBeCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved there is no history, and getHistories returns null rather than
        // an empty list.
        assertFalse(HistoryUtils.hasHistory(context));
        assertNull(HistoryUtils.getHistories(context));
        List<HistoryBean> list = new ArrayList<>();
        // The beans are saved with last values 100, 300 and 200; reading back yields the 300 entry
        // first, then 200, then 100.
        list.add(new HistoryBean("pwd", "s1", "a@x", "1", "a@x", 100));
        list.add(new HistoryBean("google", "s2", "b@x", "2", "b@x", 300));
        list.add(new HistoryBean("pwd", "s3", "c@x", "3", "c@x", 200));
        HistoryUtils.saveHistories(context, list);

        assertTrue(HistoryUtils.hasHistory(context));
        List<HistoryBean> read = HistoryUtils.getHistories(context);
        assertEquals(3, read.size());
        assertEquals("b@x", read.get(0).getAccount());
        assertEquals("google", read.get(0).getLoginMethod());
        assertEquals("s2", read.get(0).getSsoToken());
        assertEquals("2", read.get(0).getFCId());
        assertEquals("c@x", read.get(1).getAccount());
        assertEquals("a@x", read.get(2).getAccount());
        assertTrue(HistoryUtils.beanEquals(list.get(2), read.get(2)));
        // A bean differing from read.get(2) only in login method, google instead of pwd, compares
        // unequal.
        assertFalse(HistoryUtils.beanEquals(read.get(2), new HistoryBean("google", "s1", "a@x", "1", "a@x", 100)));

        // Saving null clears the stored history, and both checks read again as they did before any
        // save.
        HistoryUtils.saveHistories(context, null);
        assertFalse(HistoryUtils.hasHistory(context));
        assertNull(HistoryUtils.getHistories(context));
    }

    @Test
    public void payWayNameGivesPlugInClassName() {
        // Both a lowercase name with a _new suffix and an uppercase name map to fully qualified
        // class names, which are only compared as strings here.
        assertEquals("com.bellefen.store.fcstore.pay.google.pay.GooglePayProvider",
                ConcretePaymentProvider.getPaymentClassNameByType("google_pay_new"));
        assertEquals("com.bellefen.store.fcstore.pay.alipay.AlipayProvider",
                ConcretePaymentProvider.getPaymentClassNameByType("ALIPAY"));
    }
}
