/*
 * Checks purchases and subscriptions against the server's catalog: product lists, unpaid purchases
 * and subscriptions, incomplete-purchase retry, and the restore that runs at sign-in. setUp runs
 * init before each test; most tests sign in as a guest first. products flattens a list reply into
 * one comparable string per product, and the server's orders() shows what was recorded.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Before
    public void setUp() throws Exception {
        UnityHost.call(game.activity, "init", "false");
    }

    private JSONObject call(String name, String... args) throws Exception {
        return new JSONObject(UnityHost.call(game.activity, name, args));
    }

    /** Each product of the list as "id title price currency" (currency when given). */
    private static List<String> products(JSONObject result) throws Exception {
        JSONArray list = new JSONArray(result.getString("data"));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            // optString yields an empty string when priceCode is absent, and trim then drops the
            // trailing space, as in "vip_month VIP Pass (1 month) 4.99".
            out.add((p.getString("productId") + " " + p.getString("title") + " " + p.get("price") + " " + p.optString("priceCode")).trim());
        }
        return out;
    }

    @Test
    public void productsCarryBackEndPricesAndUnpaidPurchaseLeavesOrder() throws Exception {
        call("signIn", "GUEST", "player-1");
        // Three products in USD, in the server's order.
        assertEquals(Arrays.asList("gem_60 60 Gems 0.99 USD", "gem_330 330 Gems 4.99 USD", "gem_680 680 Gems 9.99 USD"),
                products(call("getProductList")));

        JSONObject purchase = call("purchase", "gem_60", "payload-1", "zone1");
        assertEquals(purchase.toString(), "NG", purchase.getString("status"));
        assertEquals("The player did not complete the payment", purchase.getString("data"));
        // A purchase the player does not pay still leaves an order, recording product, payload,
        // zone and the state "unpaid".
        assertEquals(Arrays.asList("gem_60 payload-1 zone1 unpaid"), game.server.orders());
    }

    @Test
    public void noIncompletePurchasesAndRetryRetriesNothing() throws Exception {
        call("signIn", "GUEST", "player-1");
        assertEquals("[]", call("getIncompletePurchases").getString("data"));
        JSONObject retry = call("retryIncompletePurchases", "zone1");
        assertEquals(retry.toString(), "OK", retry.getString("status"));
        // With nothing pending, retry succeeds with two empty transaction lists.
        assertEquals("{\"purchaseSucceedTransactions\":[],\"purchaseFailedTransactions\":[]}", retry.getString("data"));
    }

    @Test
    public void subscriptionsAreListedAndEndUnpaid() throws Exception {
        call("signIn", "GUEST", "player-1");
        // Subscriptions have no priceCode, so no currency appears.
        assertEquals(Arrays.asList("vip_month VIP Pass (1 month) 4.99", "vip_year VIP Pass (1 year) 39.99"),
                products(call("getSubscriptionList")));

        JSONObject subscribe = call("subscribe", "vip_month", "payload-2", "zone1");
        assertEquals(subscribe.toString(), "NG", subscribe.getString("status"));
        assertEquals("The player did not complete the payment", subscribe.getString("data"));
        assertEquals("[]", call("recoverSubscriptions", "zone1").getString("data"));
    }

    @Test
    public void signInWithZoneKnownRestoresPurchases() throws Exception {
        // Retrying before sign-in gives the SDK the zone; it runs before the count so its own
        // messages are excluded.
        call("retryIncompletePurchases", "zone1");
        int before = UnityHost.sent().size();
        call("signIn", "GUEST", "player-1");
        // Only messages sent after the sign-in began are searched for the restore event.
        List<String> sent = UnityHost.sent().subList(before, UnityHost.sent().size());
        assertTrue(sent.toString(), sent.stream().anyMatch(m -> m.contains("\"methodName\":\"OnAutoRestorePurchases\"")));
    }
}
