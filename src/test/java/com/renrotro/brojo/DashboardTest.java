/*
 * Drives the title screens end to end under Robolectric. Each test seeds titles on the test
 * servers, launches the dashboard and waits for its RecyclerView to fill, then checks which rows
 * show and what a tap starts. The paging tests scroll to the bottom to ask for the next page and
 * reload while that page is still being fetched. They then expect the grid to hold only a fresh
 * first page, not the old rows plus the late one.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Dramas on the dashboard, series on their own screen, page by page. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends StandIns {

    /**
     * Returns the title text of the holder laid out at position; it throws NullPointerException if
     * that row is not on screen yet, so callers wait or scroll first.
     */
    static String title(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheDramasAndOpensEveryScreen() throws Exception {
        // Two dramas and one series are seeded. The dashboard is expected to show only the dramas,
        // in the order they were posted.
        postMedia("d1", "Rain Letters", "love rain Drama", "");
        postMedia("s1", "Harbour Town", "family Series", "");
        postMedia("d2", "Night Market", "city Drama", "");
        AdvancedActivity dashboard = launch();
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitForItems(grid, 2);
        assertEquals("Rain Letters", title(grid, 0));
        assertEquals("Night Market", title(grid, 1));
        // Launching also registers the device as a user and stores the returned access key and
        // status in the user preferences.
        assertEquals(DEVICE, servers.rows("users").get(0).getString("device"));
        assertEquals("stub-access-key", user().getString("AccessKey", ""));
        assertEquals("ACTIVE", user().getString("status", ""));

        // Each tab only starts its screen; nextName checks the class of the next started activity,
        // not that it loaded data.
        tap(dashboard.findViewById(R.id.series_txt));
        assertEquals(".SeriesActivity", nextName(dashboard));
        tap(dashboard.findViewById(R.id.search_txt));
        assertEquals(".SearchActivity", nextName(dashboard));
        tap(dashboard.findViewById(R.id.my_post_txt));
        assertEquals(".MyPostActivity", nextName(dashboard));
        tap(dashboard.findViewById(R.id.profile_txt));
        assertEquals(".ProfileActivity", nextName(dashboard));
        tap(dashboard.findViewById(R.id.post_fab));
        assertEquals(".PostMediaActivity", nextName(dashboard));

        // The first back press only warns with a toast and keeps the activity; a second press then
        // finishes it.
        dashboard.onBackPressed();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void seriesHaveTheirScreenAndMorePagesComeOnScroll() throws Exception {
        // PAGE_SIZE + 2 series make a second page of exactly two rows, with one drama added that
        // the series screen must leave out.
        for (int i = 1; i <= stubs.StubServers.PAGE_SIZE + 2; i++) postMedia("s" + i, "Series " + i, "Series", "");
        postMedia("d1", "Rain Letters", "Drama", "");
        AdvancedActivity dashboard = launch();
        tap(dashboard.findViewById(R.id.series_txt));
        SeriesActivity series = next(dashboard);
        RecyclerView grid = series.findViewById(R.id.recyclerView);
        waitForItems(grid, stubs.StubServers.PAGE_SIZE);
        // The stand-in holds its answers until the user has asked for the next page, reloaded and
        // scrolled.
        synchronized (servers) {
            grid.scrollBy(0, 100000);
            pullToRefresh(series.findViewById(R.id.swipe));
            grid.scrollBy(0, -100000);
        }
        waitForItems(grid, stubs.StubServers.PAGE_SIZE);
        settle();
        // After the reload the grid holds only the first page again, without the second page that
        // was being fetched before it.
        assertEquals(stubs.StubServers.PAGE_SIZE, grid.getAdapter().getItemCount());

        // A fresh scroll to the bottom now loads the two remaining rows, giving PAGE_SIZE + 2 in
        // all.
        grid.scrollBy(0, 100000);
        waitForItems(grid, stubs.StubServers.PAGE_SIZE + 2);
        grid.scrollToPosition(stubs.StubServers.PAGE_SIZE + 1);
        waitFor(() -> grid.findViewHolderForAdapterPosition(stubs.StubServers.PAGE_SIZE + 1) != null);
        // The last row is Series PAGE_SIZE + 2, so the literal "Series 8" holds only while
        // PAGE_SIZE is 6.
        assertEquals("Series 8", title(grid, stubs.StubServers.PAGE_SIZE + 1));
    }

    @Test
    public void aReloadStartsTheGridAfreshWhileAPageIsOnItsWay() throws Exception {
        for (int i = 1; i <= stubs.StubServers.PAGE_SIZE + 2; i++) postMedia("d" + i, "Drama " + i, "Drama", "");
        AdvancedActivity dashboard = launch();
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitForItems(grid, stubs.StubServers.PAGE_SIZE);
        // Scrolling down asks for the second page, and the home tab reloads before that page is
        // shown.
        grid.scrollBy(0, 100000);
        dashboard.findViewById(R.id.home_txt).performClick();
        grid.scrollBy(0, -100000);
        waitForItems(grid, stubs.StubServers.PAGE_SIZE);
        settle();
        // The count and the first title show the grid was rebuilt from page one; any rows of the
        // late page would raise the count above PAGE_SIZE.
        assertEquals(stubs.StubServers.PAGE_SIZE, grid.getAdapter().getItemCount());
        assertEquals("Drama 1", title(grid, 0));
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        // Nothing is seeded, so the first page comes back empty.
        AdvancedActivity dashboard = launch();
        TextView message = dashboard.findViewById(R.id.msg_txt);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No Data found.", message.getText().toString());
        // An empty result hides the grid and shows the message instead.
        assertEquals(View.GONE, dashboard.findViewById(R.id.recyclerView).getVisibility());
    }

}
