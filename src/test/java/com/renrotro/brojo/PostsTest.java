/*
 * Covers the user's own posts and posting a title. MyPostActivity's add button checks the
 * profile's status and domain before it opens CreatePostActivity. Publishing a post uploads a JPEG
 * and stores a row that carries the device and the profile's domain. The list then shows only this
 * device's posts, filtered by the search box. PostMediaActivity validates its inputs before any
 * upload, lets the type menu extend the keyword, and keeps the form editable after a failed
 * publish so it can be sent again.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's own posts, creating one, and posting a title. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends StandIns {

    /**
     * Copies the default seed and overrides status and domain of its first profile, so a test can
     * reset the servers to a chosen account.
     */
    static JSONObject seedWithProfile(String status, String domain) throws Exception {
        JSONObject seed = seed();
        seed.getJSONArray("profiles").getJSONObject(0).put("status", status).put("domain", domain);
        return seed;
    }

    @Test
    public void theAddButtonNeedsAnActiveAccountWithAnHttpsDomain() throws Exception {
        // Each case holds status, domain and expected toast: a PENDING account is refused first,
        // and an ACTIVE one is still refused when its domain lacks the https scheme.
        String[][] cases = {{"PENDING", "https://brojo.example", "Your account is PENDING\nContact support team"},
                {"ACTIVE", "brojo.example", "Your domain not found"}};
        for (String[] refused : cases) {
            // The servers are reseeded on every pass so each case starts from its own profile, not
            // from what the last pass left.
            servers.reset(seedWithProfile(refused[0], refused[1]));
            AdvancedActivity dashboard = launch();
            tap(dashboard.findViewById(R.id.my_post_txt));
            MyPostActivity posts = next(dashboard);
            tap(posts.findViewById(R.id.add_post_fab));
            assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
            // A refusal only shows a toast; no create screen starts.
            assertNull(shadowOf(posts).getNextStartedActivity());
        }
    }

    @Test
    public void aPostIsStoredWithItsImageAndListedAmongTheUsersOwn() throws Exception {
        // A post from another device is stored first. It must stay off this user's list, and it is
        // why the new post is row 1.
        send("CreateUserPost.php", "pid=other&title=Not+mine&image=https://brojo.b-cdn.net/walls/sun.jpg&device=another-device&views=7");
        AdvancedActivity dashboard = launch();
        tap(dashboard.findViewById(R.id.my_post_txt));
        MyPostActivity posts = next(dashboard);
        TextView message = posts.findViewById(R.id.msg_txt);
        // The other device's post is filtered out, so the user's list starts empty.
        waitFor(() -> "No Data found.".equals(message.getText().toString()));
        tap(posts.findViewById(R.id.add_post_fab));
        CreatePostActivity create = next(posts);

        tap(create.findViewById(R.id.publish_txt));
        // Publishing with no image is refused before anything is sent.
        assertEquals("Select Image", ShadowToast.getTextOfLatestToast());
        pickImage(create, Color.RED);
        ((EditText) create.findViewById(R.id.post_title_edt)).setText("My first post");
        ((EditText) create.findViewById(R.id.post_keyword_edt)).setText("travel sea");
        ((EditText) create.findViewById(R.id.video_link_edt)).setText("https://brojo.b-cdn.net/v.mp4");
        tap(create.findViewById(R.id.publish_txt));
        waitForToast("Published Successfully");
        TextView publish = create.findViewById(R.id.publish_txt);
        assertEquals("PUBLISHED", publish.getText().toString());
        assertFalse(publish.isEnabled());
        assertFalse(create.findViewById(R.id.post_title_edt).isEnabled());

        // Row 0 is the other device's post seeded above, so the new post is row 1.
        JSONObject post = servers.rows("posts").get(1);
        assertEquals("My first post", post.getString("title"));
        assertEquals(DEVICE, post.getString("device"));
        // The post's domain is taken from the user's profile, not from the form.
        assertEquals("https://brojo.example", post.getString("domain"));
        String image = post.getString("image");
        // The image URL and the stored file name are both built from the server-made pid.
        assertEquals("https://brojo.b-cdn.net/userpost/" + post.getString("pid") + ".jpg", image);
        byte[] stored = servers.files.get("brojo/userpost/" + post.getString("pid") + ".jpg");
        // The bytes FF D8 open every JPEG file, so the picked image was stored JPEG-encoded.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);

        RecyclerView grid = posts.findViewById(R.id.recyclerView);
        EditText search = posts.findViewById(R.id.search_edt);
        search.setText("first");
        // A search for "first" matches the new post's title.
        waitForItems(grid, 1);
        // "not mine" matches only the other device's post, so nothing shows. Clearing the box must
        // bring back the user's one post and make the grid visible again.
        search.setText("not mine");
        search.setText("");
        waitForItems(grid, 1);
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The new post starts with 0 views, shown with a " views" suffix.
        assertEquals("0 views", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.times_txt)).getText().toString());
        tap(dashboard.findViewById(R.id.my_post_txt));
        MyPostActivity reopened = next(dashboard);
        RecyclerView mine = reopened.findViewById(R.id.recyclerView);
        waitForItems(mine, 1);
        // A reopened screen loads the same single post from the server, not from the old screen's
        // list.
        assertEquals("0 views", ((TextView) mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.times_txt)).getText().toString());
    }

    @Test
    public void aTitleIsPostedWithItsPosterAndTypeAndReachesTheDashboard() throws Exception {
        AdvancedActivity dashboard = launch();
        tap(dashboard.findViewById(R.id.post_fab));
        PostMediaActivity post = next(dashboard);

        tap(post.findViewById(R.id.publish_txt));
        // Without a poster image publishing is refused first, before the other fields are checked.
        assertEquals("Select Poster Image", ShadowToast.getTextOfLatestToast());
        pickImage(post, Color.BLUE);
        ((EditText) post.findViewById(R.id.title_edt)).setText("M");
        tap(post.findViewById(R.id.publish_txt));
        // A one-letter title is refused with this toast.
        assertEquals("Post Title", ShadowToast.getTextOfLatestToast());
        // The refused attempts must not upload a poster, since no stored file name contains
        // "/poster/".
        assertTrue(servers.files.keySet().stream().noneMatch(name -> name.contains("/poster/")));

        ((EditText) post.findViewById(R.id.title_edt)).setText("Moon River");
        ((EditText) post.findViewById(R.id.keyword_edt)).setText("love");
        tap(post.findViewById(R.id.type_txt));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Choosing the first menu item appends "Drama" to the keyword, so "love" becomes "love
        // Drama".
        menu.performItemClick(null, 0, 0);
        // Runs pending main-thread work so the keyword field shows the menu choice before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("love Drama", ((EditText) post.findViewById(R.id.keyword_edt)).getText().toString());
        // The servers fail PostMedia.php until the failing set is cleared, so this publish must
        // fail.
        servers.failing.add("PostMedia.php");
        tap(post.findViewById(R.id.publish_txt));
        waitForToast("Publishing Failed");
        // After a failure the button and fields are enabled again, so the same form can be
        // published once more.
        assertTrue(post.findViewById(R.id.publish_txt).isEnabled());
        assertTrue(post.findViewById(R.id.title_edt).isEnabled());
        servers.failing.clear();
        tap(post.findViewById(R.id.publish_txt));
        waitForToast("Published Successfully");
        assertEquals("PUBLISHED", ((TextView) post.findViewById(R.id.publish_txt)).getText().toString());

        JSONObject media = servers.rows("media").get(0);
        assertEquals("love Drama", media.getString("keyword"));
        // The poster is stored under the row's pid, so row and file stay linked.
        assertTrue(servers.files.containsKey("brojo/poster/" + media.getString("pid") + ".jpg"));
        // The home tab reloads the dashboard, and the new title must appear as its first row.
        tap(dashboard.findViewById(R.id.home_txt));
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitForItems(grid, 1);
        assertEquals("Moon River", DashboardTest.title(grid, 0));
    }
}
