/*
 * Checks that agreement, customer service and account-cancellation calls open the SDK's web pages
 * at the server's /page/ URLs, and that agreement acceptance is stored. openedUrl takes the
 * activity the SDK started last, asserts that the intent resolves to the expected class, builds
 * that activity, and returns the URL its WebView loaded. A null next-started activity shows that
 * nothing opened.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellefen.fcsdk.sdk.internal.CustomerServiceManager;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;
import com.bellefen.fcsdk.sdk.internal.WebActivity;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * All page addresses the SDK opens here start with this base on the local server.
     */
    private static final String PAGES = "http://127.0.0.1:" + UnityHost.PORT + "/page/";

    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    /** Opens the activity the SDK started last, as Android would, and gives the URL it loaded. */
    private String openedUrl(Class<? extends WebActivity> type) {
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        // Resolving through the package manager proves the intent reaches the expected activity,
        // as the system would route it.
        assertEquals(type.getName(), game.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        WebActivity page = Robolectric.buildActivity(type, intent).setup().get();
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void agreementsOpenInTheSdkBrowserAndAcceptanceIsStored() throws Exception {
        UnityHost.call(game.activity, "init", "true");
        UnityHost.call(game.activity, "showPrivacyAgreement");
        String url = openedUrl(FCSDKWebBrowserActivity.class);
        // Privacy opens agreement 0 and showAgreement "1" opens agreement 1; each URL carries a
        // lang parameter.
        assertTrue(url, url.startsWith(PAGES + "agreement-0?lang="));
        UnityHost.call(game.activity, "showAgreement", "1");
        url = openedUrl(FCSDKWebBrowserActivity.class);
        assertTrue(url, url.startsWith(PAGES + "agreement-1?lang="));
        // No agreement of that type is published: nothing opens.
        UnityHost.call(game.activity, "showAgreement", "7");
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        // Both values are written and read back, so the stored flag follows each call.
        for (String accepted : new String[]{"false", "true"}) {
            UnityHost.call(game.activity, "setAgreementAccepted", accepted);
            assertEquals(accepted, String.valueOf(LocalStorage.getBoolean("fc_agreement", "AgreementAccepted")));
        }
    }

    @Test
    public void customerServiceAndCancellationOpenTheirPages() throws Exception {
        // A new start (no manager yet): before init no page address is known, nothing opens.
        CustomerServiceManager.instance = null;
        UnityHost.call(game.activity, "showCustomerService");
        // Before init no page address is known, so nothing is started.
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        UnityHost.call(game.activity, "init", "true");
        UnityHost.call(game.activity, "showCustomerService");
        String url = openedUrl(CustomerServiceActivity.class);
        // Customer service ends with type=3; cancellation uses its own path and ends with
        // type=0&logOff=1.
        assertTrue(url, url.startsWith(PAGES + "customer-service?") && url.endsWith("&type=3"));
        UnityHost.call(game.activity, "applyToCancellationAccount");
        url = openedUrl(CustomerServiceActivity.class);
        assertTrue(url, url.startsWith(PAGES + "account-cancellation?") && url.endsWith("&type=0&logOff=1"));
    }
}
