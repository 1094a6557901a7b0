package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends StandIns {

    @Test
    public void launchStoresTheServerSettingsAndOpensTheDashboard() throws Exception {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        SharedPreferences user = start.getSharedPreferences("UserLDB", Context.MODE_PRIVATE);
        waitFor(() -> user.contains("ServerUrl") && user.contains("token"));
        assertEquals("http://localhost:8790/", user.getString("ServerUrl", ""));
        assertEquals("1.0", user.getString("AppVersion", ""));
        assertEquals(DEVICE, user.getString("device", ""));
        assertTrue(start.isFinishing());
        assertEquals(AdvancedActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
