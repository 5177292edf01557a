/*
 * Robolectric tests of local notifications and localized strings. Notifications go in through
 * FCSDK.addLocalNotification, and the assertions show one LocalNotificationEntity row kept under
 * the id's hashCode and one alarm with that hash as its request code. Removal, firing through
 * AlarmReceiver and rescheduling through AlarmBootReceiver are checked against those same rows and
 * alarms. The string tests cover FCResources lookups in a language pack directory and in a
 * version-checked cached pack, with fallback to the packaged strings. setUp makes a fresh activity
 * and its alarm shadow; tearDown restores the string table, default locales and time zone that the
 * tests change.
 */
package com.bellefen.fcsdk.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.LocaleList;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKDayNotificationTrigger;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKNotificationContent;
import com.bellefen.fcsdk.sdk.FCSDKNotificationRequest;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;
import com.bellefen.fcsdk.sdk.internal.LocalNotificationScheduler2;
import com.bellefen.fcsdk.sdk.internal.NotificationUtil;
import com.bellefen.fcsdk.sdk.internal.ResourcesUpdater;
import com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver.AlarmBootReceiver;
import com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver.AlarmReceiver;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Captured when the test instance is made, so tearDown can put back the locale and zone that
     * the time and cached-pack tests change.
     */
    private final LocaleList defaultLocales = LocaleList.getDefault();
    private final TimeZone defaultZone = TimeZone.getDefault();
    private ShadowAlarmManager alarms;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Undoes the string table that the cached-pack test may have installed, so the next test
        // does not read it.
        ResourcesTool.getInstance().setStringResources(null);
        LocaleList.setDefault(defaultLocales);
        TimeZone.setDefault(defaultZone);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Alarms set through the activity; the receiver test reads the application's AlarmManager
        // instead, because the receivers are given the app.
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    @Test
    public void addedNotificationsAreKeptUnderIdHashAndRemovedOneByOneOrAll() {
        // Null means success. The second add reuses the id "daily", so it replaces the first row
        // instead of adding one, which leaves two rows and two alarms.
        assertNull(add("daily", "Reward", 9, 30, 2, true));
        assertNull(add("daily", "Reward ready", 9, 30, 2, true));
        assertNull(add("weekly", "Event", 20, 0, 0, false));

        assertEquals(2, DBFetcher.queryAll(LocalNotificationEntity.class).size());
        // Rows are found by the id's hashCode, the same key that removal and the receivers use.
        LocalNotificationEntity daily = DBFetcher.query(LocalNotificationEntity.class, "daily".hashCode());
        assertEquals("Reward ready", daily.getTitle());
        assertEquals("body of daily", daily.getBody());
        assertEquals(9, daily.getHour());
        assertEquals(30, daily.getMinute());
        assertEquals(2, daily.getDelay());
        assertTrue(daily.isRepeat());
        assertFalse(DBFetcher.query(LocalNotificationEntity.class, "weekly".hashCode()).isRepeat());
        assertEquals(2, alarms.getScheduledAlarms().size());

        assertTrue(FCSDK.removeLocalNotification(activity, "daily"));
        assertNull(DBFetcher.query(LocalNotificationEntity.class, "daily".hashCode()));
        assertNull(alarmFor(alarms, "daily"));
        // Removing an id that is already gone, or an empty id, returns false and changes nothing.
        assertFalse(FCSDK.removeLocalNotification(activity, "daily"));
        assertFalse(FCSDK.removeLocalNotification(activity, ""));
        assertEquals(1, DBFetcher.queryAll(LocalNotificationEntity.class).size());

        assertTrue(FCSDK.removeAllLocalNotifications(activity));
        assertTrue(DBFetcher.queryAll(LocalNotificationEntity.class).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Clearing with nothing left still returns true.
        assertTrue(FCSDK.removeAllLocalNotifications(activity));
    }

    @Test
    public void invalidRequestIsRefusedAndNothingStored() {
        FCSDKNotificationRequest request = new FCSDKNotificationRequest();
        request.setId("no-content");
        // A day trigger with no content is refused, with INVALID_ARGUMENT as the first reported
        // error.
        request.setTrigger(new FCSDKDayNotificationTrigger());
        List<FCSDKError> errors = new ArrayList<>();
        FCSDK.addLocalNotification(activity, request, errors::add);
        assertEquals(FCSDKErrorCode.INVALID_ARGUMENT.getErrorCode(), errors.get(0).getErrorCode());
        assertTrue(DBFetcher.queryAll(LocalNotificationEntity.class).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmDropsOneShotRowKeepsRepeatingOneAndBootReschedulesStoredRows() {
        add("once", "Once", 8, 0, 0, false);
        add("again", "Again", 8, 0, 0, true);
        ShadowAlarmManager appAlarms = shadowOf(app.getSystemService(AlarmManager.class));

        // A non-repeating alarm intent deletes its row and a repeating one keeps it; each one
        // posts a notification, which gives two in total.
        new AlarmReceiver().onReceive(app, alarmIntent("once", false));
        new AlarmReceiver().onReceive(app, alarmIntent("again", true));
        assertNull(DBFetcher.query(LocalNotificationEntity.class, "once".hashCode()));
        assertEquals("Again", DBFetcher.query(LocalNotificationEntity.class, "again".hashCode()).getTitle());
        assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // Afterwards the one-shot id has no alarm on the app's manager, while the repeating id
        // still has one.
        assertNull(alarmFor(appAlarms, "once"));
        assertNotNull(alarmFor(appAlarms, "again"));

        // Cancelling by hash removes that alarm; a boot broadcast then schedules it again from the
        // stored row.
        new LocalNotificationScheduler2(app).cancelAlarm("again".hashCode());
        assertNull(alarmFor(appAlarms, "again"));
        new AlarmBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarmFor(appAlarms, "again"));
    }

    @Test
    public void notificationTimeFallsOnTodayInGmt8WhateverTheDeviceZone() {
        // Captures the current time in GMT+8; the same calendar later reads the result in GMT+8
        // fields.
        Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // A device zone whose date differs from GMT+8's at this hour.
        TimeZone.setDefault(TimeZone.getTimeZone(gmt8.get(Calendar.HOUR_OF_DAY) < 20 ? "GMT-12" : "GMT+14"));
        // The device zone set above is 20 hours behind GMT+8 before 20:00 there and 6 hours ahead
        // after it. At 15:00 GMT+8, for example, the device reads 19:00 of the previous day, so a
        // result built from the device date would miss today.
        int today = gmt8.get(Calendar.DAY_OF_YEAR);
        gmt8.setTimeInMillis(NotificationUtil.getTimeAtGmt8(9, 30).getTimeInMillis());
        assertEquals(today, gmt8.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, gmt8.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void langStringPrefersDownloadedPackThenPackagedStrings() throws Exception {
        File dir = tmp.newFolder();
        write(new File(dir, "zh-hant.json"),
                "{\"fcsdk_common_text_back\":\"Fanhui\",\"fcsdk_agreement_reminder_tips\":\"\"}");
        FCResources res = FCResources.getInstance(app);
        // The tag zh-Hant is served from zh-hant.json in the directory.
        assertEquals("Fanhui", res.getLangString(dir.getPath(), "zh-Hant", "fcsdk_common_text_back"));
        // An empty string in the pack falls back to the packaged value, as does a key the pack
        // lacks.
        assertEquals("Notice", res.getLangString(dir.getPath(), "zh-Hant", "fcsdk_agreement_reminder_tips"));
        assertEquals("Decline", res.getLangString(dir.getPath(), "zh-Hant", "fcsdk_agreement_reminder_reject_btn"));
        // A language with no file in the directory, or a null directory, gives the packaged
        // English string.
        assertEquals("Back", res.getLangString(dir.getPath(), "fr", "fcsdk_common_text_back"));
        assertEquals("Back", res.getLangString(null, "en", "fcsdk_common_text_back"));
        write(new File(dir, "ja.json"), "{\"fcsdk_common_text_back\":\"Modoru\"}");
        // A pack written after the earlier lookups is still picked up by the next call.
        assertEquals("Modoru", res.getLangString(dir.getPath(), "ja", "fcsdk_common_text_back"));
    }

    @Test
    public void cachedPackOfThisSdkAndLanguageOverridesPackagedStrings() throws Exception {
        File dir = tmp.newFolder();
        write(new File(dir, AppUtil.getLanguage().toLowerCase() + ".json"),
                "{\"fcsdk_common_text_back\":\"Go back\",\"fcsdk_permission_info_camera\":\"Camera for %s\"}");

        // A version whose prefix is not the current SDK version leaves the pack unused; the sleep
        // gives the load time to finish before the packaged string is expected.
        LocalStorage.saveResourcesVersion("0.9.9_3", dir.getPath());
        new ResourcesUpdater().loadCachedResources();
        Thread.sleep(200);
        assertEquals("Back", FCResources.getInstance(app).getString("fcsdk_common_text_back"));

        // The SDK version plus "_3" matches, so this pack is loaded.
        LocalStorage.saveResourcesVersion(SDKVersion.getSDKVersion() + "_3", dir.getPath());
        new ResourcesUpdater().loadCachedResources();
        // Polls every 50 ms for at most 100 rounds, about 5 seconds, until the loaded strings are
        // reported ready.
        for (int i = 0; i < 100 && !ResourcesTool.getInstance().isStringResourcesUpdatable(); i++) {
            Thread.sleep(50);
        }
        FCResources res = FCResources.getInstance(app);
        assertEquals("Go back", res.getString("fcsdk_common_text_back"));
        // Keys missing from the pack fall back to the packaged strings, and format arguments fill
        // the %s and the two placeholders of the agreement text.
        assertEquals("Notice", res.getString("fcsdk_agreement_reminder_tips"));
        assertEquals("Camera for Jump", res.getString("fcsdk_permission_info_camera", "Jump"));
        assertEquals("I have read and agree to the A and the B",
                res.getString("bellefen_store_login_confirm_agreement_text", "A", "B"));

        // After the default language changes, the cached pack's string is no longer returned.
        LocaleList.setDefault(new LocaleList(Locale.JAPANESE));
        assertEquals("Back", res.getString("fcsdk_common_text_back"));
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Adds a day-trigger notification whose body is "body of " plus the id, and returns the error
     * passed to the callback, or null on success. The callback must already have run when
     * addLocalNotification returns.
     */
    private FCSDKError add(String id, String title, int hour, int minute, int delay, boolean repeat) {
        FCSDKNotificationContent content = new FCSDKNotificationContent();
        content.setTitle(title);
        content.setBody("body of " + id);
        FCSDKDayNotificationTrigger trigger = new FCSDKDayNotificationTrigger();
        trigger.setHour(hour);
        trigger.setMinute(minute);
        trigger.setDelay(delay);
        trigger.setRepeat(repeat);
        FCSDKNotificationRequest request = new FCSDKNotificationRequest();
        request.setId(id);
        request.setContent(content);
        request.setTrigger(trigger);
        // Single-element arrays let the lambda write its results back.
        FCSDKError[] result = new FCSDKError[1];
        boolean[] called = {false};
        FCSDK.addLocalNotification(activity, request, error -> {
            called[0] = true;
            result[0] = error;
        });
        assertTrue(called[0]);
        return result[0];
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager manager, String id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            // Alarms are matched by their PendingIntent request code, which is the id's hashCode.
            if (shadowOf(alarm.operation).getRequestCode() == id.hashCode()) {
                return alarm;
            }
        }
        return null;
    }

    private Intent alarmIntent(String id, boolean repeat) {
        // An alarm action intent carrying the id's hash, the raw id as title and a one-day
        // interval, used to call AlarmReceiver directly.
        return new Intent("com.bellefen.fcsdk.notification.alarm.ACTION")
                .putExtra("id", id.hashCode())
                .putExtra("title", id)
                .putExtra("body", "body of " + id)
                .putExtra("repeat", repeat)
                .putExtra("hour", 8)
                .putExtra("interval", AlarmManager.INTERVAL_DAY);
    }
}
