package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackEnd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private BackEnd server;
    private Activity activity;

    @Before
    public void setUp() {
        server = BackEnd.start(UnityHost.PORT);
        activity = UnityHost.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchForwardsLifecycleToSdk() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[FCSDK]")) {
            messages.add(item.msg);
        }
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith("Activity is started.")));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith("Activity is resumed.")));
    }

    @Test
    public void initThenGuestSignInGivesUserOfTheBackEnd() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true, "UTF-8"));
        try {
            assertEquals("OK", new JSONObject(UnityHost.call(activity, "init", "false")).getString("data"));
        } finally {
            System.setOut(out);
        }
        String initComplete = null;
        for (String line : sent.toString("UTF-8").split("\n")) {
            if (line.contains("\"methodName\":\"OnInitComplete\"")) {
                initComplete = line.substring(line.indexOf('{'));
            }
        }
        JSONObject initResult = new JSONObject(new JSONObject(initComplete).getString("message"));
        assertEquals(initResult.toString(), "OK", initResult.getString("status"));

        JSONObject signIn = new JSONObject(UnityHost.call(activity, "signIn", "GUEST", "player-1"));
        String userId = new JSONObject(signIn.getString("data")).getString("userId");
        assertTrue(server.userIds().contains(userId));
    }
}
