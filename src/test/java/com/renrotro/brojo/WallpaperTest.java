/*
 * Exercises the wallpaper part of the app. wallpapers() runs the normal launch so the settings are
 * stored, then opens MainActivity directly with a launcher intent. From there the genre drawer
 * leads to SearchWallActivity, whose grid leads to WallViewActivity. openWall walks that path for
 * one keyword and returns once the image has loaded. The tests then check the drawer filter and
 * search, download and apply, the similar row and its empty case, and that the favourites screen
 * inflates.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The genre drawer, the wallpaper search, one wallpaper, and the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends StandIns {

    static MainActivity wallpapers() throws Exception {
        // The launch stores the preferences that MainActivity reads; the dashboard it opens is not
        // used.
        launch();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.renrotro.brojo", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static String genre(RecyclerView list, int position) {
        // The view holder exists only for a position that is laid out, so callers wait for items
        // or idle the looper first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void aGenreOfTheDrawerOpensItsWallpapersAndTheSearchNarrowsThem() throws Exception {
        MainActivity main = wallpapers();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer report open at once.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView genres = main.findViewById(R.id.category_rv);
        // The seeded genres are three, with "Nature" first.
        waitForItems(genres, 3);
        assertEquals("Nature", genre(genres, 0));
        ((EditText) main.findViewById(R.id.category_edt)).setText("OC");
        waitForItems(genres, 1);
        assertEquals("Ocean", genre(genres, 0));
        ((EditText) main.findViewById(R.id.category_edt)).setText("");
        waitForItems(genres, 3);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Tapping a genre both starts the search screen and closes the drawer.
        tap(genres.findViewHolderForAdapterPosition(0).itemView);
        // The drawer slides shut as frames are drawn.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // The close animation advances only as frames are drawn, so each poll draws the decor view
        // into an offscreen bitmap until the drawer reports shut.
        waitFor(() -> {
            main.getWindow().getDecorView().draw(frame);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });

        SearchWallActivity search = next(main);
        // The tapped genre's name reaches the search screen as its "keyword" extra.
        assertEquals("Nature", search.getIntent().getStringExtra("keyword"));
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        waitForItems(grid, 2);
        EditText box = search.findViewById(R.id.search_edt);
        // "nature" is replaced at once by "sky"; settle lets a late answer arrive, so the count of
        // 1 shows that only the "sky" results remain.
        box.setText("nature");
        box.setText("sky");
        waitForItems(grid, 1);
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Two characters send no new search, so the single "sky" result stays.
        box.setText("se");
        waitForItems(grid, 1);
        // An empty box clears the grid and shows the message.
        box.setText("");
        waitForItems(grid, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.msg_txt).getVisibility());
        box.setText("blue");
        waitForItems(grid, 2);
        // Position 1 of the two "blue" results is the sun wallpaper; its pid, title, image and
        // keyword travel as extras.
        tap(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent open = shadowOf(search).peekNextStartedActivity();
        assertEquals("sun", open.getStringExtra("pid"));
        assertEquals("Sunny Day", open.getStringExtra("title"));
        assertEquals("https://brojo.b-cdn.net/walls/sun.jpg", open.getStringExtra("image"));
        assertEquals("sky sun yellow blue", open.getStringExtra("keyword"));
        assertTrue(next(search) instanceof WallViewActivity);
    }

    /**
     * Always taps the first genre, then searches for a keyword that must match exactly one
     * wallpaper, or waitForItems times out. It returns only once the image is a BitmapDrawable, so
     * apply is not refused.
     */
    static WallViewActivity openWall(String keyword) throws Exception {
        MainActivity main = wallpapers();
        RecyclerView genres = main.findViewById(R.id.category_rv);
        waitFor(() -> genres.getAdapter().getItemCount() > 0);
        // Idling lays out the genre list so position 0 has a view holder to tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(genres.findViewHolderForAdapterPosition(0).itemView);
        SearchWallActivity search = next(main);
        EditText box = search.findViewById(R.id.search_edt);
        box.setText(keyword);
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        waitForItems(grid, 1);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        WallViewActivity wall = next(search);
        ImageView image = wall.findViewById(R.id.imageview);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return wall;
    }

    @Test
    public void aWallpaperIsDownloadedAppliedAndLeadsToSimilarOnes() throws Exception {
        // "ocean" matches the sea wallpaper, whose image is the one downloaded.
        WallViewActivity wall = openWall("ocean");
        tap(wall.findViewById(R.id.download_img));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".jpg Image saved in your gallery."));
        DownloadManager downloads = (DownloadManager) wall.getSystemService(Context.DOWNLOAD_SERVICE);
        // A single DownloadManager request is made, for the sea image, into a Pictures path.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://brojo.b-cdn.net/walls/sea.jpg", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath().contains("/Pictures/"));

        WallpaperManager wallpapers = WallpaperManager.getInstance(wall);
        // Each pair is a dialog option and the WallpaperManager flag it must set; apply is tapped
        // again for each option to get a new dialog.
        int[][] targets = {{R.id.home_wall_txt, WallpaperManager.FLAG_SYSTEM}, {R.id.lock_wall_txt, WallpaperManager.FLAG_LOCK}};
        for (int[] target : targets) {
            tap(wall.findViewById(R.id.apply_img));
            tap(ShadowDialog.getLatestDialog().findViewById(target[0]));
            assertNotNull(shadowOf(wallpapers).getBitmap(target[1]));
        }
        // Home and lock were stored under their own flags, and nothing is stored under the
        // combined flag; the both option is checked only by its toast.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK));
        tap(wall.findViewById(R.id.apply_img));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.both_wall_txt));
        assertEquals("Home & Lock Screen wallpaper changed.", ShadowToast.getTextOfLatestToast());

        // The sea wallpaper has two similar ones, and the first is "hill".
        tap(wall.findViewById(R.id.similar_img));
        Dialog similar = ShadowDialog.getLatestDialog();
        RecyclerView row = similar.findViewById(R.id.similar_rv);
        waitFor(() -> row.getAdapter() != null && row.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing a similar wallpaper finishes this view and starts a new one for "hill".
        tap(row.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(wall.isFinishing());
        assertEquals("hill", shadowOf(wall).getNextStartedActivity().getStringExtra("pid"));
    }

    @Test
    public void applyingWaitsForTheImage() throws Exception {
        // Builds the intent with the same extras a tapped grid row sends.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WallViewActivity.class).putExtra("pid", "hill").putExtra("title", "Green Hill")
                .putExtra("image", "https://brojo.b-cdn.net/walls/hill.jpg").putExtra("keyword", "nature hill green");
        // The stand-in holds the image until the user has tapped apply.
        WallViewActivity wall;
        // Creating the activity and tapping apply both happen inside the block, so the tap comes
        // before any image; leaving the block lets the image through.
        synchronized (servers) {
            wall = Robolectric.buildActivity(WallViewActivity.class, open).setup().get();
            tap(wall.findViewById(R.id.apply_img));
        }
        // Before the image loads, apply only toasts and opens no dialog.
        assertEquals("Image is not loaded yet.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ImageView image = wall.findViewById(R.id.imageview);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        tap(wall.findViewById(R.id.apply_img));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWallpaperWithNoSimilarOnesHidesTheRow() throws Exception {
        JSONObject seed = seed();
        // Copying through toString gives an independent object, so the seeded first wallpaper
        // stays unchanged while the copy gets its own pid, keyword and genre.
        seed.getJSONArray("walls").put(new JSONObject(seed.getJSONArray("walls").getJSONObject(0).toString())
                .put("pid", "moon").put("title", "Moon").put("keyword", "moon night").put("genres", "Night"));
        servers.reset(seed);
        WallViewActivity wall = openWall("moon");
        tap(wall.findViewById(R.id.similar_img));
        RecyclerView row = ShadowDialog.getLatestDialog().findViewById(R.id.similar_rv);
        // An adapter appears once the answer has come in; with no similar wallpapers the row is
        // then hidden.
        waitFor(() -> row.getAdapter() != null);
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void theFavouritesScreenShowsItsLayout() {
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Checks only that the layout inflated into the content view.
        assertFalse(((android.view.ViewGroup) favorite.findViewById(android.R.id.content)).getChildCount() == 0);
    }
}
