/*
 * Drives FCStoreProvider under Robolectric against a local HTTP server on the fixed port 18080,
 * either the BackEnd helper or a JDK HttpServer stub that answers fixed JSON. Each test gets a
 * fresh Activity and a provider initialised with it, and tearDown stops whichever server the test
 * started. Replies arrive off the main thread, so await polls a condition while idling the main
 * looper until it holds or about five seconds pass. The last test needs no server and covers token
 * comparison and the subscription call.
 */
package com.bellefen.fcsdk.store.fcstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.store.fcstore.auth.login.LoginPickerBar;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class FCStoreProviderTest {
    private Activity activity;
    private FCStoreProvider provider;
    /**
     * At most one of these two is started in a test; tearDown stops each non-null one so that the
     * fixed port is free again for the next test.
     */
    private BackEnd backEnd;
    private HttpServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        provider = new FCStoreProvider();
        // Each test begins with the provider already initialised on the fresh Activity, with null
        // as the second argument.
        provider.init(activity, null);
    }

    @After
    public void tearDown() {
        if (backEnd != null) {
            backEnd.stop();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper on each pass so
     * callbacks posted there run; on timeout it returns quietly and the following assertions fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signInInitsStoreAndShowsLoginPicker() throws Exception {
        backEnd = BackEnd.start(18080);
        // A one-element array lets the lambda store the error it is handed.
        FCCommonError[] error = new FCCommonError[1];
        provider.signIn(activity, (token, e) -> error[0] = e);
        // Waits until any dialog has been shown, and then requires it to be the login picker.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginPickerBar);
        assertTrue(dialog.isShowing());
        assertNull(error[0]);
    }

    @Test
    public void purchaseOpensPickerWithFilteredPayWays() throws Exception {
        List<String> paths = new ArrayList<>();
        // Bound to the same fixed port as the store domain, so the provider's requests reach this
        // stub and are recorded in order.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Order create answers an order id, pay ways a list with paypal_new and Card in it.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(exchange.getRequestMethod() + " " + path);
            // Routing goes by path suffix only: a path ending in /payway gets three pay ways, and
            // every other path gets the order reply with transactionId D1.
            String body = path.endsWith("/payway")
                    ? "{\"payway\":[{\"name\":\"paypal_new\"},{\"name\":\"google_pay_new\"},{\"name\":\"Card\"}]}"
                    : "{\"transactionId\":\"D1\"}";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length is given up front, so the reply is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Puts FC_STORE_PAYWAY_FILTER with value CARD into the package's application meta-data;
        // the test then expects only the second of the three stub pay ways to reach the picker.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("FC_STORE_PAYWAY_FILTER", "CARD");

        // The product JSON carries id, price and currency code; the result callback is ignored
        // because the test only checks which activity gets started.
        provider.purchase(activity, "T1", "{\"productId\":\"gem_60\",\"price\":\"0.99\",\"priceCode\":\"USD\"}",
                "info", (e, result) -> { });
        // The picker is started for a result: peek leaves that start queued, and the get call then
        // takes it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker receives the filtered pay ways and the server's order id as one JSON string
        // extra, with the order id under dTransactionId.
        JSONObject json = new JSONObject(intent.getStringExtra("json"));
        JSONArray payWay = json.getJSONArray("payway");
        assertEquals(1, payWay.length());
        assertEquals("google_pay_new", payWay.getJSONObject(0).getString("name"));
        assertEquals("D1", json.getString("dTransactionId"));
        // Exactly two requests, in this order: the order is created by POST before the pay ways
        // are fetched by GET.
        assertEquals(List.of("POST /store/tw/payment/order/create", "GET /store/tw/payment/payway"), paths);
    }

    @Test
    public void storeIdTokensCompareByOpenIdAndSubscriptionIsUnsupported() {
        String a = "{\"loginMethod\":\"DSTORE\",\"credential\":{\"openId\":\"1\",\"mid\":\"x\"}}";
        // Tokens with the same login method and openId count as equal even though mid differs; a
        // different openId makes them unequal.
        assertTrue(provider.isStoreIdTokenEqual(a,
                "{\"loginMethod\":\"DSTORE\",\"credential\":{\"openId\":\"1\",\"mid\":\"y\"}}"));
        assertFalse(provider.isStoreIdTokenEqual(a,
                "{\"loginMethod\":\"DSTORE\",\"credential\":{\"openId\":\"2\",\"mid\":\"x\"}}"));
        FCCommonError[] error = new FCCommonError[1];
        // No await runs before error[0] is read, so the error callback must arrive synchronously,
        // carrying SYSTEM_ERROR.
        provider.getSubscriptionInfo(activity, (e, info) -> error[0] = e);
        assertNotNull(error[0]);
        assertEquals(FCCommonErrorCode.SYSTEM_ERROR, error[0].errorCode);
    }
}
