/*
 * Prints, rather than asserts, what a launch does. It posts three titles through PostMedia.php and
 * starts StartScreen with the launcher intent. It then reports the stored preferences, any toast,
 * and the titles the dashboard grid shows.
 */
package com.renrotro.brojo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The README's start: posts two dramas and a series to the stand-in back end, launches StartScreen
 * as the launcher does and prints what the app does. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends StandIns {

    @Test
    public void start() throws Exception {
        System.out.println("PostMedia.php: " + postMedia("d1", "Rain Letters", "love rain Drama", ""));
        System.out.println("PostMedia.php: " + postMedia("d2", "Night Market", "city Drama", ""));
        System.out.println("PostMedia.php: " + postMedia("s1", "Harbour Town", "family Series", ""));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.renrotro.brojo", StartScreen.class.getName());
        StartScreen start = Robolectric.buildActivity(StartScreen.class, launcher).setup().get();
        System.out.println("Opened " + start.getLocalClassName());
        SharedPreferences user = start.getSharedPreferences("UserLDB", Context.MODE_PRIVATE);
        // The wait ends on either a stored server URL or a toast, so a failed launch prints its
        // message instead of timing out.
        waitFor(() -> user.contains("ServerUrl") || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Stored: " + user.getAll());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // With no started activity, the launch stopped on the start screen and there is nothing
        // more to show.
        if (shadowOf(start).peekNextStartedActivity() == null) return;

        AdvancedActivity dashboard = next(start);
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Measuring and laying out the grid by hand creates its child views; only laid-out
        // children are printed, which can be fewer than the adapter holds.
        grid.measure(1080, 1800);
        grid.layout(0, 0, 1080, 1800);
        System.out.println("Opened " + dashboard.getLocalClassName() + " with " + grid.getAdapter().getItemCount() + " titles:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.title_txt)).getText());
        }
    }
}
