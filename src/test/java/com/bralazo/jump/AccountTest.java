/*
 * Covers the SDK's account calls: store types, guest sign-in and sign-out, ID tokens, linking,
 * account transfer, in-game role info, user deletion, and a CN phone sign-in through the store's
 * dialogs. Each test goes through UnityHost.call on the activity of the UnityHost.Started rule,
 * whose reply is a JSON string with a status of "OK" or "NG", a data field and sometimes an
 * errorCode. setUp runs init before every test, so each test starts initialized. Side effects are
 * checked in UnityHost.printed and in the user list of the rule's server. The CN test resets SDK
 * singletons by reflection, then answers dialogs from a repeating main-looper task while signIn
 * waits.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.FCConfiguration;
import com.bellefen.fcsdk.sdk.internal.RealNameAuthDialog2;
import com.bellefen.store.common.utils.StoreBaseApi;
import com.bellefen.store.fcstore.auth.login.LoginPickerBar;
import com.bellefen.store.fcstore.auth.login.mobile.MobileLoginDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Before
    public void setUp() throws Exception {
        // Every test here signs in or queries state, and those calls need an initialized SDK.
        call("init", "false");
    }

    /**
     * Wraps the bridge's JSON reply so tests can read status, data and errorCode.
     */
    private JSONObject call(String name, String... args) throws Exception {
        return new JSONObject(UnityHost.call(game.activity, name, args));
    }

    private String userId(JSONObject result) throws Exception {
        // The whole result is the assertion message, so an "NG" reply shows its data on failure.
        assertEquals(result.toString(), "OK", result.getString("status"));
        // data is itself a JSON string and is parsed a second time to reach userId.
        return new JSONObject(result.getString("data")).getString("userId");
    }

    @Test
    public void storeTypesAreStoreAndGuest() throws Exception {
        // data is compared as text, so the order of the two store types matters.
        assertEquals("[DSTORE, GUEST]", call("getStoreType").getString("data"));
    }

    @Test
    public void guestSignInEventsReachTheAttributionPlugin() throws Exception {
        String user = userId(call("signIn", "GUEST", "player-1"));
        // The printed line must match exactly, including the JSON body that carries the signed-in
        // userId.
        assertTrue(UnityHost.printed.contains("Firebase attribution event login {\"userId\":\"" + user + "\"}"));
    }

    @Test
    public void signOutSendsEventThenIdTokenAsksForSignIn() throws Exception {
        call("signIn", "GUEST", "player-1");
        assertEquals("OK", call("signOut").getString("data"));
        // Printed lines are joined so the search covers every line at once.
        assertTrue(String.join("\n", UnityHost.printed).contains("\"methodName\":\"OnSignOutComplete\""));
        JSONObject token = call("getIdToken");
        assertEquals("NG", token.getString("status"));
        // After sign-out the token request fails with "NG", and its message asks the player to
        // sign in.
        assertTrue(token.getString("data"), token.getString("data").contains("sign in first"));
    }

    @Test
    public void idTokenSubjectIsUserId() throws Exception {
        String user = userId(call("signIn", "GUEST", "player-1"));
        // The token is dot-separated; segment 1 is the payload, which is base64url text with no
        // padding.
        String payload = call("getIdToken").getString("data").split("\\.")[1];
        // The payload's "sub" claim must equal the userId that sign-in returned.
        assertEquals(user, new JSONObject(new String(Base64.getUrlDecoder().decode(payload),
                StandardCharsets.UTF_8)).getString("sub"));
    }

    @Test
    public void linkingGuestIsNotSupported() throws Exception {
        call("signIn", "GUEST", "player-1");
        JSONObject link = call("linkAccount", "GUEST");
        assertEquals("NG", link.getString("status"));
        assertEquals("Linking account isn't supported for guest user.", link.getString("data"));
    }

    @Test
    public void accountTransferGivesSameUserSignedInOrOutAndWrongPasswordAnError() throws Exception {
        String user = userId(call("signIn", "GUEST", "player-1"));
        JSONObject suggestion = new JSONObject(call("getAccountTransferCredentialSuggestion").getString("data"));
        String id = suggestion.getString("id");
        String password = suggestion.getString("password");
        assertEquals("OK", call("registerAccountTransfer", id, password).getString("status"));
        // Restoring while still signed in gives back the same user.
        assertEquals(user, userId(call("executeAccountTransfer", id, password)));
        call("signOut");
        // Appending "0" makes the password wrong; the reply is "NG" with errorCode "2".
        JSONObject wrong = call("executeAccountTransfer", id, password + "0");
        assertEquals("NG", wrong.getString("status"));
        assertEquals("2", wrong.getString("errorCode"));
        // A failed attempt does not block the pair: the right password still restores the same
        // user.
        assertEquals(user, userId(call("executeAccountTransfer", id, password)));
    }

    @Test
    public void inGameUserInfoGivesBackRoleAndMalformedJsonAnError() throws Exception {
        call("signIn", "GUEST", "player-1");
        // The role info is nested JSON inside the event, and the put replies with data "OK".
        assertEquals("OK", call("putInGameUserInfo",
                "{\"eventName\":\"CreateRole\",\"roleInfo\":{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"z1\"}}")
                .getString("data"));
        // The get returns a JSON array; its first entry holds the role that was just stored.
        JSONObject role = new JSONArray(call("getInGameUserInfo").getString("data")).getJSONObject(0)
                .getJSONObject("roleInfo");
        assertEquals("r1 Hero z1", role.getString("roleId") + " " + role.getString("roleName") + " "
                + role.getString("zoneId"));
        // Truncated JSON is rejected with "NG" and does not throw.
        assertEquals("NG", call("putInGameUserInfo", "{\"eventName\":").getString("status"));
    }

    @Test
    public void deleteUserReturnsAndNextGuestIsNewUser() throws Exception {
        String user = userId(call("signIn", "GUEST", "player-1"));
        assertEquals("OK", call("deleteUser").getString("data"));
        // After deletion, a guest sign-in with the same arguments yields a different userId.
        assertNotEquals(user, userId(call("signIn", "GUEST", "player-1")));
    }

    @Test
    public void cnPhoneLoginThroughStoreDialogPassesRealNameAndSignsIn() throws Exception {
        // FCStore.region "cn", set after init (the SDK's first init reloads the configuration); the
        // store's base URL, made at init, is made anew for it.
        Field config = CommonCapabilities.class.getDeclaredField("configuration");
        // The field is private; setAccessible lets the test reach the SDK's live configuration.
        config.setAccessible(true);
        ((FCConfiguration) config.get(CommonCapabilities.getInstance())).getCnConfiguration().setRegion("cn");
        Field storeApi = StoreBaseApi.class.getDeclaredField("mInstance");
        storeApi.setAccessible(true);
        // Clearing the static singleton makes the next store call build a new one that sees region
        // "cn".
        storeApi.set(null, null);
        // A one-element array lets the anonymous Runnable set a flag that the test reads
        // afterwards.
        boolean[] realName = new boolean[1];
        // The Runnable runs on the main looper, which turns while the blocking signIn call below
        // is waiting.
        Handler main = new Handler(Looper.getMainLooper());
        // Plays the player on the dialogs while signIn waits: Phone, number, the code sent, real name.
        main.post(new Runnable() {
            @Override
            public void run() {
                // Each tick inspects the newest dialog and searches all printed output for a
                // six-digit code.
                Dialog d = ShadowDialog.getLatestDialog();
                Matcher sms = Pattern.compile("verification code (\\d{6})").matcher(String.join("\n", UnityHost.printed));
                if (d instanceof LoginPickerBar) {
                    ListView list = d.findViewById(id("login_picker_list_view"));
                    // Clicks the picker's second row (position 1).
                    list.performItemClick(list.getChildAt(1), 1, 1);
                } else if (d instanceof MobileLoginDialog && ((TextView) d.findViewById(id("mobile_input")))
                        .getText().length() == 0) {
                    ((TextView) d.findViewById(id("mobile_input"))).setText("13800138000");
                    // An empty number field marks the first visit to the mobile dialog, so the
                    // test types a number and asks for a code.
                    d.findViewById(id("code_button")).performClick();
                } else if (d instanceof MobileLoginDialog && sms.find()) {
                    ((TextView) d.findViewById(id("code_input"))).setText(sms.group(1));
                    // Once a code has been printed, the test enters it and submits.
                    d.findViewById(id("submit_button")).performClick();
                } else if (d instanceof RealNameAuthDialog2) {
                    realName[0] = true;
                    ((TextView) d.findViewById(id("fcsdk_real_name_et_name"))).setText("Zhang San");
                    ((TextView) d.findViewById(id("fcsdk_real_name_et_id"))).setText("11010519491231002X");
                    d.findViewById(id("fcsdk_real_name_btn_submit")).performClick();
                    // Returning without re-posting stops the loop, because the real-name dialog is
                    // the last step.
                    return;
                }
                // If no case matched yet, the check runs again after 20 ms, and it keeps polling
                // until the real-name dialog appears.
                main.postDelayed(this, 20);
            }
        });
        String user = userId(call("signIn", "DSTORE", "player-1"));
        // Proves that the real-name step was reached during the store sign-in.
        assertTrue(realName[0]);
        assertTrue(game.server.userIds().contains(user));
    }

    private int id(String name) {
        // Views are looked up by resource name at run time; getIdentifier returns 0 when the name
        // is unknown.
        return game.activity.getResources().getIdentifier(name, "id", game.activity.getPackageName());
    }
}
