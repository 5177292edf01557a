/*
 * Checks policies that the server's product settings switch on: activation codes, CN age rating
 * and minor play time, request limits, and e-mail binding in the store. Each test hands settings
 * to game.server before the SDK call that reads them. Long flows begin with UnityHost.start, which
 * returns a Future; the test steps through dialogs and events with UnityHost.loop and collects the
 * result with UnityHost.await. Events come from UnityHost.sent, filtered by methodName. Dialogs
 * are reached through SDK statics such as GovernmentPolicyManager.INSTANCE and
 * RatingReminderWindow.instance, or through Robolectric shadows.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.model.FCConfiguration;
import com.bellefen.fcsdk.sdk.internal.AntiAddictionDialog;
import com.bellefen.fcsdk.sdk.internal.GovernmentPolicyManager;
import com.bellefen.fcsdk.sdk.internal.RatingReminderDialog;
import com.bellefen.fcsdk.sdk.internal.RatingReminderWindow;
import com.bellefen.fcsdk.sdk.internal.RealNameAuthDialog2;
import com.bellefen.fcsdk.sdk.internal.core.extras.risk.RequestLimitedActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Future;

/**
 * Activation codes, CN age rating and play time, request limits and the store's e-mail codes,
 * from the product settings the back end's stand-in is given.
 */
@RunWith(RobolectricTestRunner.class)
public class BackEndPolicyTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    /**
     * Counts every sent message carrying that methodName; the count grows over the whole test, so
     * 2 means a second event arrived.
     */
    private static long events(String name) {
        return UnityHost.sent().stream().filter(m -> m.contains("\"methodName\":\"" + name + "\"")).count();
    }

    /**
     * Starts a guest sign-in at a CN build of the app (its configuration's store region is cn),
     * the back end given the settings.
     */
    private Future<String> signInCn(String settings) throws Exception {
        // Settings must be in place before init, which loads them from the server.
        game.server.setSettings(settings);
        UnityHost.call(game.activity, "init", "false");
        FCConfiguration config = ReflectionHelpers.getField(CommonCapabilities.getInstance(), "configuration");
        // The region is set after init, on the configuration object init left behind.
        config.getCnConfiguration().setRegion("cn");
        // Sign-in is started rather than called so the test can answer dialogs while it runs.
        return UnityHost.start(game.activity, "signIn", "GUEST", "player-1");
    }

    @Test
    public void wrongThenRightActivationCodeSignsIn() throws Exception {
        game.server.setSettings("{\"activation\":{\"title\":\"Closed beta\",\"content\":\"Enter your code.\",\"codes\":[\"BETA-7\"]}}");
        UnityHost.call(game.activity, "init", "false");
        Future<String> signIn = UnityHost.start(game.activity, "signIn", "GUEST", "player-1");
        // Waits for the first activation prompt before sending a code.
        UnityHost.loop(() -> events("OnActivation") == 1);
        // A wrong code makes the SDK ask again, so the count rises to 2.
        UnityHost.call(game.activity, "continueProcess", "activationContinue", "BETA-0");
        UnityHost.loop(() -> events("OnActivation") == 2);
        UnityHost.call(game.activity, "continueProcess", "activationContinue", "BETA-7");
        String userId = new JSONObject(new JSONObject(UnityHost.await(signIn)).getString("data")).getString("userId");
        // The right code completes sign-in with no third prompt.
        assertEquals(2, events("OnActivation"));
        assertTrue(game.server.userIds().contains(userId));
    }

    @Test
    public void ageRatingPopsUpAtCnSignIn() throws Exception {
        Future<String> signIn = signInCn("{\"ageLimit\":{\"level\":12}}");
        // Both must hold: the rating window is showing and the real-name dialog is the current
        // one.
        UnityHost.loop(() -> RatingReminderWindow.instance != null && RatingReminderWindow.instance.isShowing()
                && GovernmentPolicyManager.INSTANCE.currentDialog instanceof RealNameAuthDialog2);
        // Tapping the window opens the full rating dialog, whose text includes the level, 12, from
        // the settings.
        RatingReminderWindow.instance.getContentView().performClick();
        UnityHost.loop(() -> ShadowDialog.getLatestDialog() instanceof RatingReminderDialog);
        RatingReminderDialog rating = (RatingReminderDialog) ShadowDialog.getLatestDialog();
        assertEquals("This game is suitable for players aged 12 and over.", rating.contentView.getText().toString());
        ((RealNameAuthDialog2) GovernmentPolicyManager.INSTANCE.currentDialog).backButton.performClick();
        UnityHost.await(signIn);
    }

    @Test
    public void minorPastTheDailyLimitIsSignedOut() throws Exception {
        // A limit of 0 minutes means the player is past the daily limit as soon as play starts.
        Future<String> signIn = signInCn("{\"minorPlayTime\":{\"dailyMinutes\":0}}");
        UnityHost.loop(() -> GovernmentPolicyManager.INSTANCE.currentDialog instanceof RealNameAuthDialog2);
        RealNameAuthDialog2 realName = (RealNameAuthDialog2) GovernmentPolicyManager.INSTANCE.currentDialog;
        realName.nameInput.setText("Li Lei");
        realName.idInput.setText("110101201501011233");
        realName.submitButton.performClick();
        // Sign-in itself succeeds; the play-time notice comes only after it.
        assertEquals("OK", new JSONObject(UnityHost.await(signIn)).getString("status"));
        UnityHost.loop(() -> GovernmentPolicyManager.INSTANCE.antiAddictionDialog != null
                && GovernmentPolicyManager.INSTANCE.antiAddictionDialog.isShowing());
        AntiAddictionDialog antiAddiction = GovernmentPolicyManager.INSTANCE.antiAddictionDialog;
        assertEquals("You have played as long as players under 18 may play today.",
                antiAddiction.contentView.getText().toString());
        antiAddiction.confirmButton.performClick();
        // Confirming the notice signs the player out, and exactly one sign-out event follows.
        UnityHost.loop(() -> events("OnSignOutComplete") == 1);
        assertEquals(1, events("OnSignOutComplete"));
    }

    @Test
    public void callPastTheRequestLimitOpensItsNotice() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        // The limit is set after init, so it applies only to the calls that follow: with count 1
        // per 60 seconds, the second checkAnnouncement goes past it.
        game.server.setSettings("{\"requestLimit\":{\"count\":1,\"seconds\":60}}");
        UnityHost.call(game.activity, "checkAnnouncement");
        UnityHost.call(game.activity, "checkAnnouncement");
        UnityHost.loop(() -> shadowOf(game.activity.getApplication()).peekNextStartedActivity() != null);
        // Builds the started notice activity from its intent, as the system would, to read its
        // text.
        RequestLimitedActivity notice = Robolectric.buildActivity(RequestLimitedActivity.class,
                shadowOf(game.activity.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Too many requests. Please try again in 60 seconds.", notice.contentText.getText().toString());
    }

    /** Init, then a DSTORE sign-in through the store's picker with its one-tap login. */
    private void signInOneTap() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        Future<String> signIn = UnityHost.start(game.activity, "signIn", "DSTORE", "player-1");
        UnityHost.loop(() -> ShadowDialog.getLatestDialog() != null);
        ListView methods = ShadowDialog.getLatestDialog().findViewById(R.id.login_picker_list_view);
        // Clicks the second picker row, then continue, which completes the sign-in.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        UnityHost.await(signIn);
    }

    @Test
    public void storeRequestPastTheLimitOpensItsNoticeAsTheStores() throws Exception {
        signInOneTap();
        // The limit is set after sign-in, so only the user-center requests count toward it.
        game.server.setSettings("{\"requestLimit\":{\"count\":1,\"seconds\":60}}");
        UnityHost.call(game.activity, "showUserCenter");
        // The store opens its user center once a second at most.
        Thread.sleep(1000);
        UnityHost.call(game.activity, "showUserCenter");
        UnityHost.loop(() -> shadowOf(game.activity.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        // The default is true, so this passes only if the extra is present and false, which marks
        // the request as the store's.
        assertFalse(started.getBooleanExtra("isFCRequest", true));
        RequestLimitedActivity notice = Robolectric.buildActivity(RequestLimitedActivity.class, started).setup().get();
        // A pattern is used because the remaining seconds in the notice may be fewer than 60.
        assertTrue(notice.contentText.getText().toString().matches("Too many requests\\. Please try again in \\d+ seconds\\."));
    }

    @Test
    public void emailBoundInTheStoreUserCenterWithoutError() throws Exception {
        signInOneTap();
        UnityHost.call(game.activity, "showUserCenter");
        UnityHost.loop(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bellefen_store_account_gridview) != null);
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.bellefen_store_account_gridview);
        // The grid's second item opens the password dialog.
        items.performItemClick(items.getChildAt(1), 1, 1);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.id_settings_set_pwd_input_et)).setText("secret-42");
        ((TextView) password.findViewById(R.id.id_settings_set_pwd_confirm_et)).setText("secret-42");
        password.findViewById(R.id.id_settings_set_pwd_confirm_btn).performClick();
        // The e-mail dialog is whichever dialog replaces the password one.
        UnityHost.loop(() -> ShadowDialog.getLatestDialog() != password);
        Dialog email = ShadowDialog.getLatestDialog();
        ((TextView) email.findViewById(R.id.id_settings_bind_email_email_et)).setText("player@example.com");
        email.findViewById(R.id.id_settings_bind_email_verify_code_btn).performClick();
        // Waits until the mail to the address has been printed, which shows the code was sent.
        UnityHost.loop(() -> UnityHost.printed.stream().anyMatch(line -> line.contains("mail to player@example.com")));
        assertEquals(game.activity.getString(R.string.settings_common_send_verify_msg_success), toast());
        String mail = UnityHost.printed.stream().filter(line -> line.contains("mail to player@example.com")).findFirst().get();
        ((TextView) email.findViewById(R.id.id_settings_bind_email_verify_code_et)).setText(mail.substring(mail.length() - 6));
        email.findViewById(R.id.id_settings_bind_email_confirm_btn).performClick();
        UnityHost.loop(() -> !email.isShowing());
        assertEquals(game.activity.getString(R.string.settings_bind_email_msg_success), toast());
    }

    private static String toast() {
        // The SDK's toast uses a custom view, so its text is read from fcsdk_toast_msg and not
        // from the standard toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.fcsdk_toast_msg)).getText().toString();
    }
}
