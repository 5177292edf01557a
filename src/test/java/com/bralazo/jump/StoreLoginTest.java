/*
 * Signs in with the DSTORE type by tapping through the store's own dialogs, then checks the
 * account bind info, the friends-list error and the floating menu bar. Every test starts with
 * init. signIn blocks on a worker thread while UnityHost runs the main looper, so the taps are
 * queued beforehand with whenShown. whenShown polls the latest dialog on that looper until the
 * wanted view exists.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.menubar.model.MenuBarBean;
import com.bellefen.store.fcstore.menubar.ui.MenuBarListWindow;
import com.bellefen.store.fcstore.menubar.ui.MenuBarWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Sign-in through the FC Store's own dialogs, and its floating menu bar. */
@RunWith(RobolectricTestRunner.class)
public class StoreLoginTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Before
    public void setUp() throws Exception {
        UnityHost.call(game.activity, "init", "false");
    }

    /** Once a showing dialog holds a view of that id, hands it the view, on the main looper. */
    private static void whenShown(int viewId, Consumer<View> tap) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // Only the latest dialog is checked; one that is showing but lacks the view keeps
                // the wait going.
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(viewId) : null;
                if (view != null) {
                    tap.accept(view);
                } else {
                    // Retries every 20 ms with no deadline of its own; UnityHost's loop bounds how
                    // long it runs.
                    main.postDelayed(this, 20);
                }
            }
        });
    }

    private static String data(String result) throws Exception {
        // getString throws when the reply has no data field, which fails the test.
        return new JSONObject(result).getString("data");
    }

    @Test
    public void storeLoginGivesUserHistorySignsInAgainAndBindInfoListsTypes() throws Exception {
        // The store's account is asked for before any store login.
        assertEquals("NG", new JSONObject(UnityHost.call(game.activity, "getAccountBindInfo")).getString("status"));

        // Queued before signIn, which blocks; the picker is answered on the main looper while
        // UnityHost runs it.
        whenShown(R.id.login_picker_list_view, view -> {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Every row is checked, and each one whose login method is oneClick is clicked.
                if ("oneClick".equals(((LoginTypeBean) list.getItemAtPosition(i)).getLoginMethod())) {
                    list.performItemClick(null, i, i);
                }
            }
            // No device id here: the SDK asks before it signs in with this device.
            whenShown(R.id.continue_button, View::performClick);
        });
        // The data is itself JSON holding the new userId, which the back end must have recorded.
        String userId = new JSONObject(data(UnityHost.call(game.activity, "signIn", "DSTORE", "player-1"))).getString("userId");
        assertTrue(game.server.userIds().contains(userId));

        UnityHost.call(game.activity, "signOut");
        // After sign-out, the next store sign-in shows a dialog with a submit button; tapping it
        // must return the same userId.
        whenShown(R.id.submit_button, View::performClick);
        String again = new JSONObject(data(UnityHost.call(game.activity, "signIn", "DSTORE", "player-1"))).getString("userId");
        assertEquals(userId, again);

        // Once signed in, data is a JSON array with one entry per bindable type, checked in this
        // order.
        JSONArray info = new JSONArray(data(UnityHost.call(game.activity, "getAccountBindInfo")));
        List<String> types = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            types.add(info.getJSONObject(i).getString("type"));
        }
        assertEquals(List.of("pwd", "email", "phone", "google", "facebook", "apple"), types);
    }

    @Test
    public void friendsListGivesTheFacebookPluginsError() throws Exception {
        JSONObject friends = new JSONObject(UnityHost.call(game.activity, "getFriendsList", "true"));
        assertEquals("NG", friends.getString("status"));
        // The error text is passed through as data with status NG.
        assertEquals("The Facebook app is not installed.", friends.getString("data"));
    }

    @Test
    public void menuBarShowsListsTheBackEndsItemsAndHides() throws Exception {
        // Hidden before it was ever shown: nothing to remove, no window.
        ShadowApplication app = shadowOf(game.activity.getApplication());
        // hideMenuBar answers OK even when no bar was ever shown.
        assertEquals("OK", data(UnityHost.call(game.activity, "hideMenuBar")));
        assertNull(app.getLatestPopupWindow());

        UnityHost.call(game.activity, "showMenuBar", "0");
        PopupWindow bar = app.getLatestPopupWindow();
        assertTrue(bar instanceof MenuBarWindow && bar.isShowing());
        // Tapped until the list, fetched from the back end, opens beside it.
        for (int i = 0; i < 500 && !(app.getLatestPopupWindow() instanceof MenuBarListWindow); i++) {
            // Each tap is followed by 10 ms of looper time and 10 ms of real time, giving the
            // back-end request room to complete, for up to 500 tries.
            bar.getContentView().performClick();
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The cast fails the test if the list never opened within the tries.
        MenuBarListWindow list = (MenuBarListWindow) app.getLatestPopupWindow();
        assertTrue(list.isShowing());
        assertEquals(List.of("account", "customer_service"),
                list.getDataList().stream().map(MenuBarBean::getContent).collect(Collectors.toList()));
        // The region's built-in list is the same: the SDK's log shows the back end's answer arrived.
        assertTrue(ShadowLog.getLogsForTag("[FCSDK]").stream()
                .anyMatch(l -> l.msg.contains("MenuBarBean result: {\"menubar_button_list\"")));

        UnityHost.call(game.activity, "hideMenuBar");
        // Hiding dismisses both the bar and its list.
        assertFalse(bar.isShowing() || list.isShowing());
    }
}
