/*
 * Drives SDKEventHandler's static methods through UnityHost against the local back end. It checks
 * what each method returns, what it sends to Unity, what it logs, and which activities or dialogs
 * it opens. Each test starts from a fresh launch with printed lines recorded anew. Replies are
 * JSON, and data() extracts their data field; sentToUnity picks out the bridge messages one step
 * produced, and logged polls the SDK's log files, which another thread writes. The permission
 * tests post answerNotice before the blocking call, so the notice is tapped on the main looper
 * while UnityHost runs that looper waiting for the call to return.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bellefen.fcsdk.push.firebase.FCFirebaseMessagingService;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.QuitGameDialog;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.core.extras.customerservice.CustomerServiceActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Analytics, quit, country code, runtime permissions and web pages through SDKEventHandler, and
 * push through its Android service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();
    /**
     * The text of the last permission notice that answerNotice saw; a test resets it to null
     * before asking again.
     */
    private CharSequence notice;
    /**
     * Read inside answerNotice's posted Runnable, so a test must set it before the request is
     * made.
     */
    private boolean promptInterrupted;

    /**
     * optString gives an empty string when the reply has no data field, so a missing field
     * compares equal to "".
     */
    private static String data(String result) throws Exception {
        return new JSONObject(result).optString("data");
    }

    /** Runs the step and idles the main looper; returns the messages the SDK sent to Unity meanwhile. */
    private static List<JSONObject> sentToUnity(Runnable step) throws Exception {
        // Counting first means only the messages produced by this step are returned, since sent()
        // covers everything printed since listen().
        int before = UnityHost.sent().size();
        step.run();
        // Drains what the step posted to the main looper, where the SDK hands its messages to
        // Unity.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> messages = new ArrayList<>();
        for (String line : UnityHost.sent().subList(before, UnityHost.sent().size())) {
            // Only NativeBridgeCallback messages are kept; their JSON starts at the first brace
            // after the prefix.
            if (line.startsWith("UnitySendMessage FCSDK NativeBridgeCallback ")) {
                messages.add(new JSONObject(line.substring(line.indexOf('{'))));
            }
        }
        return messages;
    }

    @Test
    public void analyticsPermissionRoundTripsThroughBackEnd() throws Exception {
        // Not signed in yet: the back end refuses, and the SDK reports an error.
        JSONObject refused = new JSONObject(UnityHost.call(game.activity, "getAnalyticsPermission"));
        // An error shows as a non-empty errorCode, whatever its text.
        assertFalse(refused.toString(), refused.optString("errorCode").isEmpty());

        UnityHost.call(game.activity, "init", "false");
        // signIn's data field is itself a JSON string, hence the second parse to read userId.
        String userId = new JSONObject(data(UnityHost.call(game.activity, "signIn", "GUEST", "player-1"))).getString("userId");
        assertEquals("", data(UnityHost.call(game.activity, "putAnalyticsPermission", "true")));
        assertEquals("true", data(UnityHost.call(game.activity, "getAnalyticsPermission")));
        // The back end must have recorded the signed-in user, tying the permission calls to a real
        // account.
        assertTrue(game.server.userIds().contains(userId));
    }

    @Test
    public void reportEventReachesLogWithNameAndParameters() throws Exception {
        assertEquals("OK", data(UnityHost.call(game.activity, "reportEvent", "level_up", "{\"level\":3}")));
        JSONObject event = logged("level_up");
        assertEquals("level_up", event.getString("event_name"));
        // The parameters are stored as a JSON string in payload, so they are parsed again to read
        // the level.
        assertEquals(3, new JSONObject(event.getString("payload")).getInt("level"));
    }

    /** The line of the SDK's local log files that holds the text, once the log thread has written it. */
    private JSONObject logged(String text) throws Exception {
        String found = null;
        // Polls up to 500 times, 10 ms apart (about five seconds), because the log thread writes
        // on its own schedule.
        for (int i = 0; i < 500 && found == null; i++) {
            Thread.sleep(10);
            // listFiles returns null while the folder does not exist yet; the loop below then
            // walks an empty array.
            File[] logs = new File(AppUtil.getAppRootDir(game.activity)).listFiles((dir, name) -> name.startsWith("lcx_sls_log_"));
            for (File log : logs == null ? new File[0] : logs) {
                for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                    // Every file and line is read, and the last matching line wins.
                    found = line.contains(text) ? line : found;
                }
            }
        }
        // Fails the test if nothing matched within the time allowed.
        assertNotNull(found);
        return new JSONObject(found);
    }

    @Test
    public void pageLogBeforeConsentLeavesOutTheDeviceFields() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        UnityHost.call(game.activity, "signIn", "GUEST", "player-1");
        // The agreement is declined before the page logs; the check below then expects no deviceId
        // field.
        UnityHost.call(game.activity, "setAgreementAccepted", "false");
        UnityHost.call(game.activity, "showCustomerService");
        // Robolectric records the intent instead of launching the activity, so the test builds the
        // customer-service page from it.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        // Calls native lcx_web_log as the web page would, with a "step" value that logged() then
        // searches for.
        page.callNativeAPI("lcx_web_log", "{\"step\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject log = logged("step");
        assertEquals("web_log", log.getString("action"));
        assertFalse(log.toString(), log.has("deviceId"));
    }

    @Test
    public void askQuitStatusFollowsManifest() throws Exception {
        // Without the manifest flag, the reply is false and no quit dialog appears.
        assertEquals("false", data(UnityHost.call(game.activity, "askQuitStatus")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof QuitGameDialog);

        // Sets the meta-data flag on the package info Robolectric holds, so the next call reads it
        // without a relaunch.
        shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
                .applicationInfo.metaData.putBoolean("fcsdk_quit_reminder_enabled", true);
        assertEquals("true", data(UnityHost.call(game.activity, "askQuitStatus")));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuitGameDialog);
    }

    @Test
    public void achievementUnlockedAndStepsAddedAreShown() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        UnityHost.call(game.activity, "unlockAchievement", "first_jump");
        UnityHost.call(game.activity, "achievementIncrement", "jumper", "3");
        UnityHost.call(game.activity, "achievementIncrement", "jumper", "2");
        UnityHost.call(game.activity, "showAchievements", "9001");
        // The 3 and 2 steps add up to 5; showAchievements prints the recorded state.
        assertTrue(UnityHost.printed.contains("Play Games achievements: unlocked [first_jump], steps {jumper=5}"));
    }

    @Test
    public void countryCodeIsKeptLowercase() throws Exception {
        UnityHost.call(game.activity, "setCountryCode", "JP");
        // An empty code is ignored and leaves the stored one.
        UnityHost.call(game.activity, "setCountryCode", "");
        // "JP" was stored as "jp", the empty code changed nothing, and both argument values return
        // it.
        assertEquals("jp", data(UnityHost.call(game.activity, "getCountryCode", "false")));
        assertEquals("jp", data(UnityHost.call(game.activity, "getCountryCode", "true")));
    }

    @Test
    public void pushInFrontReachesUnityAsTypeAndData() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        FCFirebaseMessagingService service = Robolectric.setupService(FCFirebaseMessagingService.class);
        List<JSONObject> sent = sentToUnity(() -> {
            // The message field becomes the type and extras becomes the data; Unity receives them
            // joined by a semicolon.
            service.onMessageReceived(new RemoteMessage("sender", Map.of("message", "news", "extras", "{\"id\":7}")));
            // An empty message is dropped.
            service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap()));
        });
        // Exactly one message shows that the empty push was dropped.
        assertEquals(sent.toString(), 1, sent.size());
        assertEquals("OnRemoteMessage", sent.get(0).getString("methodName"));
        // The bridge message is itself JSON, whose data field holds the type and the extras.
        assertEquals("news;{\"id\":7}", data(sent.get(0).getString("message")));
    }

    /**
     * Once the SDK's notice shows, keeps its text and taps the button; Android grants what is then
     * asked, or answers with empty arrays when the prompt is interrupted.
     */
    private void answerNotice(String button) {
        // The Runnable runs on the main looper, which UnityHost.call keeps turning while the
        // request blocks on its worker thread.
        Handler main = new Handler(Looper.getMainLooper());
        FCResources res = FCResources.getInstance(game.activity);
        main.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Until a notice is showing, the Runnable posts itself again every 10 ms.
                if (dialog == null || !dialog.isShowing()) {
                    main.postDelayed(this, 10);
                    return;
                }
                // The view id is looked up by name through FCResources, because the layout comes
                // from the SDK's resources.
                notice = ((TextView) dialog.findViewById(res.getId("fcsdk_permission_default_message"))).getText();
                dialog.findViewById(res.getId(button)).performClick();
                // When no permission request has been made, nothing is answered and the SDK's own
                // result stands.
                PermissionsRequest asked = shadowOf(game.activity).getLastRequestedPermission();
                if (asked != null && promptInterrupted) {
                    game.activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
                } else if (asked != null) {
                    shadowOf(game.activity.getApplication()).grantPermissions(asked.requestedPermissions);
                    // A single GRANTED result is given, matching the single permission these tests
                    // request.
                    game.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            new int[] {PackageManager.PERMISSION_GRANTED});
                }
            }
        });
    }

    @Test
    public void cameraNoticeCancelDeniesAndOkThenGrantDeniesNothing() throws Exception {
        // An empty permission name yields an empty list of denied permissions.
        assertEquals("[]", data(UnityHost.call(game.activity, "requestPermission", "")));

        answerNotice("fcsdk_permission_default_btn_denied");
        // The reply lists the permissions that ended up denied, so tapping cancel on the notice
        // denies the camera.
        assertEquals("[\"android.permission.CAMERA\"]",
                data(UnityHost.call(game.activity, "requestPermission", Manifest.permission.CAMERA)));
        assertTrue(String.valueOf(notice), notice.toString().contains("Jump to use the camera"));

        // Cleared so that the next check proves a new notice was shown.
        notice = null;
        answerNotice("fcsdk_permission_default_btn_permit");
        assertEquals("[]", data(UnityHost.call(game.activity, "requestPermission", Manifest.permission.CAMERA)));
        assertTrue(String.valueOf(notice), notice.toString().contains("camera"));
        // The grant made in answerNotice is visible to the activity afterwards.
        assertEquals(PackageManager.PERMISSION_GRANTED, game.activity.checkSelfPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void interruptedCameraPromptDenies() throws Exception {
        promptInterrupted = true;
        answerNotice("fcsdk_permission_default_btn_permit");
        assertEquals("[\"android.permission.CAMERA\"]",
                data(UnityHost.call(game.activity, "requestPermission", Manifest.permission.CAMERA)));
    }

    @Test
    public void openWebPageOpensSdkBrowserOnHttpUrlsOnly() throws Exception {
        // A non-http scheme starts no activity.
        UnityHost.call(game.activity, "openWebPage", "ftp://127.0.0.1/help");
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        String url = "http://127.0.0.1:" + UnityHost.PORT + "/page/help";
        UnityHost.call(game.activity, "openWebPage", url);
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(FCSDKWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        FCSDKWebBrowserActivity browser = Robolectric.buildActivity(FCSDKWebBrowserActivity.class, intent).setup().get();
        // The browser activity loads exactly the URL it was given.
        assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void pageCallReachesUnityAsWebpageMessage() throws Exception {
        UnityHost.call(game.activity, "openWebPageWithCallback", "http://127.0.0.1:" + UnityHost.PORT + "/page/help");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        FCSDKWebBrowserActivity browser = Robolectric.buildActivity(FCSDKWebBrowserActivity.class, intent).setup().get();
        // The page object is the one registered as the WebView's jsInterface, so callNativeAPI is
        // invoked as page script would.
        FCSDKWebBrowserActivity page = (FCSDKWebBrowserActivity) shadowOf(browser.webView).getJavascriptInterface("jsInterface");
        List<JSONObject> sent = sentToUnity(() -> page.callNativeAPI("nativeLog", "{\"score\":12}"));
        assertEquals("OnWebpageMessage", sent.get(0).getString("methodName"));
        // The message is a JSON string naming the function and carrying its parameter string
        // unchanged.
        JSONObject message = new JSONObject(sent.get(0).getString("message"));
        assertEquals("nativeLog", message.getString("funcName"));
        assertEquals("{\"score\":12}", message.getString("param"));
    }
}
