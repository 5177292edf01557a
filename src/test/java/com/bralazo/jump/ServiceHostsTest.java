package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceManager;
import com.bellefen.fcsdk.sdk.internal.ResourcesUpdater;

import backend.BackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The customer-service and language-CDN hosts that the shipped configuration points at the back
 * end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHostsTest {
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private BackEnd server;
    private Activity activity;

    @Before
    public void setUp() {
        // The SDK's singletons outlive a test: start with no pack loaded and no download pending.
        ResourcesUpdater.instance = null;
        ResourcesTool.getInstance().setStringResources(null);
        System.setOut(new PrintStream(sent, true));
        server = BackEnd.start(UnityHost.PORT);
        activity = UnityHost.launch();
    }

    @After
    public void tearDown() {
        CustomerServiceManager.getInstance().stopPolling(true);
        server.stop();
        System.setOut(out);
        ResourcesTool.getInstance().setStringResources(null);
    }

    @Test
    public void firstPollAfterSignInSendsUnreadRepliesOfTheUser() throws Exception {
        UnityHost.call(activity, "init", "false", "1");
        UnityHost.call(activity, "signIn", "GUEST", "player-1");
        String badge = "{\"methodName\":\"OnCSMessageUpdate\",\"message\":";
        UnityHost.loop(() -> sent.toString(StandardCharsets.UTF_8).contains(badge));
        String printed = sent.toString(StandardCharsets.UTF_8);
        // stubs/server/customer-service.json gives the first user (100000001) two unread replies.
        assertTrue(printed, printed.contains(badge + "\"2\"}"));
    }

    @Test
    public void languagePackOfTheCdnOverridesPackagedStringsAfterInit() throws Exception {
        UnityHost.call(activity, "init", "false");
        FCResources res = FCResources.getInstance(activity);
        UnityHost.loop(() -> ResourcesTool.getInstance().isStringResourcesUpdatable());
        assertEquals("Leave the game", res.getString("fcsdk_quit_game_btn_exit"));
    }
}
