/*
 * Checks the system share path end to end. After init and sign-in the SDK offers only the SYSTEM
 * share type. A share request carrying a title, text, a link and base64 image data then makes it
 * start a chooser. The test opens the chooser's inner send intent to read the joined text and the
 * URI of the image.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final UnityHost.Started game = new UnityHost.Started();

    @Test
    public void systemShareStartsShareSheetWithTextAndUrl() throws Exception {
        UnityHost.call(game.activity, "init", "false");
        UnityHost.call(game.activity, "signIn", "GUEST", "player-1");
        // getShareTypes lists only SYSTEM, the type the share below goes through.
        assertEquals("[SYSTEM]", new JSONObject(UnityHost.call(game.activity, "getShareTypes")).getString("data"));

        String png = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";
        JSONObject share = new JSONObject().put("shareType", 7).put("title", "Score").put("text", "I jumped 42")
                .put("shareUrl", "https://jump.example/42").put("imageData", png).put("thumbImageData", png);
        JSONObject result = new JSONObject(UnityHost.call(game.activity, "share", share.toString()));
        // The status must be OK before any intent is looked for; the whole reply is shown if it is
        // not.
        assertEquals(result.toString(), "OK", result.getString("status"));

        // Robolectric records the started intent instead of showing the share sheet.
        Intent chooser = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Text and link are joined with a newline into one EXTRA_TEXT.
        assertEquals("I jumped 42\nhttps://jump.example/42", send.getStringExtra(Intent.EXTRA_TEXT));
        // The image travels as a content URI of the app's file provider rather than as raw data.
        assertEquals("com.bralazo.jump.fcsdk.fileprovider",
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());
    }
}
