/*
 * Posts three titles to the back end, opens search from the dashboard, and checks the grid as the
 * box text changes. DashboardTest.title reads the title of a grid row. "rai" matches "Rain
 * Letters" by its title and "Harbour Town" by its keyword "rainy".
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the titles as the user types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandIns {

    @Test
    public void typingThreeCharactersSearchesTitlesAndKeywords() throws Exception {
        postMedia("d1", "Rain Letters", "love Drama", "");
        postMedia("s1", "Harbour Town", "rainy Series", "");
        postMedia("d2", "Night Market", "city Drama", "");
        AdvancedActivity dashboard = launch();
        tap(dashboard.findViewById(R.id.search_txt));
        SearchActivity search = next(dashboard);
        EditText box = search.findViewById(R.id.search_edt);
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        TextView message = search.findViewById(R.id.msg_txt);

        box.setText("nig");
        // "nig" is replaced at once by "rai"; settle gives a late answer to "nig" time to arrive,
        // so the count of 2 shows it did not replace the newer results.
        box.setText("rai");
        waitForItems(grid, 2);
        settle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Rain Letters", DashboardTest.title(grid, 0));
        assertEquals("Harbour Town", DashboardTest.title(grid, 1));

        // Two characters send no new search: the grid keeps the two "rai" results.
        box.setText("ni");
        waitForItems(grid, 2);
        assertEquals("Rain Letters", DashboardTest.title(grid, 0));

        // Clearing the box empties the grid and shows the no-data message.
        box.setText("");
        waitForItems(grid, 0);
        assertEquals("No Data found.", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
