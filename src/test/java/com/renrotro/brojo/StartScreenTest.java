/*
 * Launches StartScreen against three database states: the seeded one, one whose app node sits
 * under another name, and one with no database at all. Each test reads the UserLDB preferences to
 * see what was stored. It also checks whether the screen finished and started the dashboard.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch reads the server settings from the database and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends StandIns {

    @Test
    public void launchStoresTheServerSettingsAndOpensTheDashboard() throws Exception {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        SharedPreferences user = user();
        // Waits until both the server URL and the token are stored before checking the other
        // settings read with them.
        waitFor(() -> user.contains("ServerUrl") && user.contains("token"));
        assertEquals("http://localhost:8790/", user.getString("ServerUrl", ""));
        assertEquals("1.0", user.getString("AppVersion", ""));
        assertEquals("https://brojo.b-cdn.net/app/brojo.apk", user.getString("AppUrl", ""));
        assertEquals(DEVICE, user.getString("device", ""));
        // Only the end of the handset string is checked.
        assertTrue(user.getString("handset", "").endsWith(" S35 A15"));
        assertTrue(start.isFinishing());
        assertEquals(".AdvancedActivity", nextName(start));
    }

    @Test
    public void aMissingNodeStaysWithAMessageAndStoresNothing() throws Exception {
        JSONObject seed = seed();
        // Moves the "Brojo" node under "OtherApp", so the database is read but the app's node is
        // absent.
        seed.getJSONObject("database").put("OtherApp", seed.getJSONObject("database").remove("Brojo"));
        servers.reset(seed);
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        waitForToast("Server Connection Issue");
        assertFalse(user().contains("ServerUrl"));
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aDatabaseThatCannotBeReadGivesAConnectionIssue() throws Exception {
        JSONObject seed = seed();
        // Without a database the read itself fails, which gives a different toast from a missing
        // node.
        seed.remove("database");
        servers.reset(seed);
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        waitForToast("Connection Issue");
        assertFalse(user().contains("ServerUrl"));
        assertFalse(start.isFinishing());
    }
}
