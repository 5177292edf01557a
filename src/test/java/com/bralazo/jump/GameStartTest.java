/*
 * Checks startup: the launched activity's lifecycle reaches the SDK's log, and init followed by a
 * guest sign-in yields a user that the server knows. The first test reads only the SDK's "[FCSDK]"
 * log; the second reads the init reply, the OnInitComplete event in UnityHost.sent, and the
 * server's users.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Test
    public void launchForwardsLifecycleToSdk() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[FCSDK]")) {
            messages.add(item.msg);
        }
        // The collected messages are the assertion text, so a failure lists every logged line.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith("Activity is started.")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith("Activity is resumed.")));
    }

    @Test
    public void initThenGuestSignInGivesUserOfTheBackEnd() throws Exception {
        assertEquals("OK", new JSONObject(UnityHost.call(game.activity, "init", "false")).getString("data"));
        String initComplete = null;
        for (String line : UnityHost.sent()) {
            if (line.contains("\"methodName\":\"OnInitComplete\"")) {
                // The last OnInitComplete line wins, and its JSON begins at the first '{' of the
                // line.
                initComplete = line.substring(line.indexOf('{'));
            }
        }
        // The event's "message" field is another JSON string, holding the init status.
        JSONObject initResult = new JSONObject(new JSONObject(initComplete).getString("message"));
        assertEquals(initResult.toString(), "OK", initResult.getString("status"));

        JSONObject signIn = new JSONObject(UnityHost.call(game.activity, "signIn", "GUEST", "player-1"));
        String userId = new JSONObject(signIn.getString("data")).getString("userId");
        assertTrue(game.server.userIds().contains(userId));
    }
}
