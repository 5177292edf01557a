/*
 * Checks the init steps that the server's settings turn on: consent, announcement and app update,
 * including the update's download and its failure path. Settings are given to game.server before
 * init starts; init runs as a Future while the test answers dialogs or sends continueProcess
 * choices. download() stands in for the system around the update: it fires network callbacks, runs
 * the started DownloadService, waits for its thread, then drains the main looper so the results
 * reach the UI.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.bellefen.fcsdk.sdk.internal.AgreementDialog;
import com.bellefen.fcsdk.sdk.internal.AnnouncementDialog;
import com.bellefen.fcsdk.sdk.internal.AppUpdater;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;
import com.bellefen.fcsdk.sdk.internal.UpdateDialog;
import com.bellefen.fcsdk.sdk.internal.core.extras.update.DownloadService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Future;

/**
 * Consent, announcement and update at start, from the product settings the back end's stand-in
 * is given.
 */
@RunWith(RobolectricTestRunner.class)
public class InitSettingsTest {
    /**
     * Path relative to the working directory; its settings carry both an announcement and an
     * update.
     */
    private static final String SETTINGS = "examples/module-update.json";
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Test
    public void consentAgreedAtInitStoresItsVersion() throws Exception {
        game.server.setSettings("{\"agreements\":{\"disable\":false,\"isNative\":true,\"version\":\"7\"}}");
        // init with "true" shows the consent dialog because the settings enable a native
        // agreement.
        Future<String> init = UnityHost.start(game.activity, "init", "true");
        UnityHost.loop(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        AgreementDialog consent = (AgreementDialog) ShadowDialog.getLatestDialog();
        // The "agree all" box is ticked before agree, then init finishes and agreement version "7"
        // is stored locally.
        consent.allAgreeItem.checkBox.performClick();
        consent.agreeButton.performClick();
        assertEquals("OK", new JSONObject(UnityHost.await(init)).getString("data"));
        assertTrue(LocalStorage.getAgreementVersions().contains("7"));
    }

    @Test
    public void announcementFromSettingsShowsItsDialog() throws Exception {
        game.server.setSettings(Files.readString(Paths.get(SETTINGS)));
        UnityHost.start(game.activity, "init", "false");
        UnityHost.loop(() -> !UnityHost.sent().isEmpty());
        // The first sent event is the announcement, titled "Server maintenance" in the settings
        // file.
        String event = UnityHost.sent().get(0);
        assertTrue(event, event.contains("OnAnnouncement") && event.contains("Server maintenance"));
        // Choosing the default UI shows the SDK's own announcement dialog.
        UnityHost.call(game.activity, "continueProcess", "announcementContinue", "ShowDefaultUI");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnnouncementDialog && dialog.isShowing());
        assertEquals("Server maintenance", ((AnnouncementDialog) dialog).titleView.getText().toString());
    }

    @Test
    public void updateTappedDownloadsTheServedFileAndChecksItsMd5() throws Exception {
        game.server.setSettings(Files.readString(Paths.get(SETTINGS)));
        Future<String> init = UnityHost.start(game.activity, "init", "false");
        UnityHost.loop(() -> !UnityHost.sent().isEmpty());
        // "Later" closes the announcement; the updater's default UI then shows the update dialog.
        UnityHost.call(game.activity, "continueProcess", "announcementContinue", "Later");
        UnityHost.call(game.activity, "continueProcess", "updaterContinue", "ShowDefaultUI");
        UpdateDialog.current.positiveButton.performClick();
        // Init replies "OK" once update is tapped; the download itself runs afterwards.
        assertEquals("OK", new JSONObject(UnityHost.await(init)).getString("data"));
        download();
        String apk = AppUpdater.activeUpdater.updater.apkPath;
        // The downloaded file must be byte-for-byte the one served, and the log must report a
        // passing MD5 check.
        assertArrayEquals(Files.readAllBytes(Paths.get("examples/download/update.bin")), Files.readAllBytes(Paths.get(apk)));
        assertTrue(ShadowLog.getLogsForTag("[FCSDK]").stream().anyMatch(l -> l.msg.endsWith("File MD5 check: true")));
    }

    @Test
    public void failedDownloadOfAnUpdateThatCannotBeSkippedOffersTheUpdateAgain() throws Exception {
        // canSkip is false and the URL points to a file that does not exist on the local server,
        // so the download fails.
        game.server.setSettings("{\"update\":{\"urlType\":1,\"canSkip\":false,\"description\":\"Version 1.1\","
                + "\"downloadUrl\":\"http://127.0.0.1:" + UnityHost.PORT + "/download/missing.bin\"}}");
        UnityHost.start(game.activity, "init", "false");
        UnityHost.loop(() -> !UnityHost.sent().isEmpty());
        UnityHost.call(game.activity, "continueProcess", "updaterContinue", "ShowDefaultUI");
        UpdateDialog.current.positiveButton.performClick();
        // While downloading, the buttons are hidden.
        assertEquals(View.GONE, UpdateDialog.current.buttonLayout.getVisibility());
        download();
        // After the failure the dialog stays open with its buttons shown again and its progress
        // hidden, so the player can retry.
        assertTrue(UpdateDialog.current.isShowing());
        assertEquals(View.VISIBLE, UpdateDialog.current.buttonLayout.getVisibility());
        assertEquals(View.GONE, UpdateDialog.current.progressBarLayout.getVisibility());
    }

    /** Lets the update's network check pass, runs the download service it starts, and waits for the task to end. */
    private static void download() throws Exception {
        Activity host = AppUpdater.activeUpdater.updater.activity;
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Firing onAvailable on each registered callback stands in for the network becoming
        // available, which lets the updater go ahead.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        UnityHost.loop(() -> shadowOf(host.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(host.getApplication()).getNextStartedService();
        // Creates the started service and delivers its start command, which launches the download
        // thread.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // The download reports to the main looper, which runs once the task has ended.
        for (int i = 0; i < 3000 && (service.currentTask == null
                || service.currentTask.getState() != Thread.State.TERMINATED); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
