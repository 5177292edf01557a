/*
 * Checks two ways of asking Android for a refresh rate on a Robolectric activity. Each test first
 * replaces the default display's supported modes through ShadowDisplayManager, then calls the
 * helper. It reads back the mode id the helper stored in the window's attributes, and the text it
 * gives of the supported rates. setUp reads the current mode's physical size so that the listed
 * modes can match, or differ from, the present resolution.
 */
package com.bralazo.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Display;

import com.bralazo.plugin.RefreshRateSetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class RefreshRateTest {
    private Activity activity;
    private int width;
    private int height;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it has a window and a
        // display to query.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display.Mode current = activity.getDisplay().getMode();
        width = current.getPhysicalWidth();
        height = current.getPhysicalHeight();
    }

    @Test
    public void frameRateHelperPicksNearestModeOfCurrentResolution() {
        // Modes 1 to 3 share the current size, and mode 4 has double the size at exactly 100 Hz.
        // The expected id 2 (90 Hz, 10 away, against 20 for 120 Hz) shows the helper keeps to the
        // current resolution.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, width, height, 60f),
                new Display.Mode(2, width, height, 90f),
                new Display.Mode(3, width, height, 120f),
                new Display.Mode(4, width * 2, height * 2, 100f));

        FrameRateHelper.SetFrameRate(activity, 100f);

        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
        String fps = FrameRateHelper.getSupportedFpsWithModeId(activity);
        // The text lists off-size modes too: it starts with the 60 Hz mode and still names mode 4.
        assertTrue(fps, fps.startsWith("Support FPS1:60"));
        assertTrue(fps, fps.contains(", ModeId:4\n"));
    }

    @Test
    public void refreshRateSetterPicksNearestModeAndListsRates() {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, width, height, 60f),
                new Display.Mode(2, width, height, 120f));

        // 110 is 50 from 60 and 10 from 120, so the nearest is mode 2.
        RefreshRateSetter.setRefreshRate(activity, 110f);

        assertEquals(2, activity.getWindow().getAttributes().preferredDisplayModeId);
        // Each rate is the float's string followed by a comma, the last one included.
        assertEquals("60.0,120.0,", RefreshRateSetter.getSupportedRefreshRates(activity));
    }
}
