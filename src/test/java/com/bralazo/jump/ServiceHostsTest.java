/*
 * Runs the app against the local back end through UnityHost and checks two things it serves. The
 * first is the customer-service unread count that the SDK sends to Unity after sign-in. The second
 * is the language pack whose strings replace the packaged ones once init finishes. setUp clears
 * the resources updater and the string table before each test, and tearDown stops customer-service
 * polling and clears the strings again, so one test's pack or poll does not carry into the next.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceManager;
import com.bellefen.fcsdk.sdk.internal.ResourcesUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer-service and language-CDN hosts that the shipped configuration points at the back
 * end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHostsTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Before
    public void setUp() {
        // The SDK's singletons outlive a test: start with no pack loaded and no download pending.
        ResourcesUpdater.instance = null;
        ResourcesTool.getInstance().setStringResources(null);
    }

    @After
    public void tearDown() {
        // Stops the polling that a sign-in may have started, so it does not keep running after the
        // server is stopped.
        CustomerServiceManager.getInstance().stopPolling(true);
        ResourcesTool.getInstance().setStringResources(null);
    }

    @Test
    public void firstPollAfterSignInSendsUnreadRepliesOfTheUser() throws Exception {
        // The extra "1" selects init's two-string form, since UnityHost.start looks methods up by
        // their number of arguments.
        UnityHost.call(game.activity, "init", "false", "1");
        UnityHost.call(game.activity, "signIn", "GUEST", "player-1");
        String badge = "{\"methodName\":\"OnCSMessageUpdate\",\"message\":";
        // The count arrives asynchronously, so the main looper runs until a printed line holds the
        // message prefix, or until UnityHost's deadline passes.
        UnityHost.loop(() -> String.join("\n", UnityHost.printed).contains(badge));
        String printed = String.join("\n", UnityHost.printed);
        // stubs/server/customer-service.json gives the first user (100000001) two unread replies.
        assertTrue(printed, printed.contains(badge + "\"2\"}"));
    }

    @Test
    public void languagePackOfTheCdnOverridesPackagedStringsAfterInit() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        FCResources res = FCResources.getInstance(game.activity);
        // The looper runs until the updater reports the downloaded strings as updatable; only then
        // is the string read.
        UnityHost.loop(() -> ResourcesTool.getInstance().isStringResourcesUpdatable());
        assertEquals("Leave the game", res.getString("fcsdk_quit_game_btn_exit"));
    }
}
