/*
 * Drives the profile screen end to end from a seeded account whose profile is uid "old1" with two
 * stored images. It opens the profile from the dashboard and walks through each refusal the upload
 * button gives: missing images, a short name, page or phone, a page name already taken, and a
 * failing update. Then it saves successfully. The static type helper fills the three fields and
 * taps upload, so each step then reads the latest toast. The shared servers object both shapes the
 * data beforehand and is inspected afterwards for the stored row, the uploaded files and the
 * removal of the old images.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The profile, its checks, and its update with two new images. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends StandIns {

    /**
     * Sets name, page and phone, then taps upload; tap idles the main looper, so a toast raised at
     * once by the checks is already the latest when the caller reads it.
     */
    static void type(ProfileActivity profile, String name, String page, String phone) {
        ((EditText) profile.findViewById(R.id.full_name_edt)).setText(name);
        ((EditText) profile.findViewById(R.id.page_name_edt)).setText(page);
        ((EditText) profile.findViewById(R.id.phone_number_edt)).setText(phone);
        tap(profile.findViewById(R.id.uploadButton));
    }

    @Test
    public void theProfileIsCheckedThenStoredWithNewImagesInPlaceOfTheOldOnes() throws Exception {
        JSONObject seed = seed();
        seed.getJSONArray("profiles").getJSONObject(0).put("uid", "old1");
        // A second profile on another device holds page "alice", which makes that page name count
        // as taken later on.
        seed.getJSONArray("profiles").put(new JSONObject().put("device", "another-device").put("page", "alice"));
        seed.getJSONObject("files").put("brojo/profile/old1user.jpg", "AA==").put("brojo/profile/old1back.jpg", "AA==");
        // Reset again so the servers serve this altered seed instead of the one loaded before the
        // test.
        servers.reset(seed);
        AdvancedActivity dashboard = launch();
        tap(dashboard.findViewById(R.id.profile_txt));
        ProfileActivity profile = next(dashboard);
        EditText name = profile.findViewById(R.id.full_name_edt);
        // Index 2 of getCompoundDrawables is the end drawable; the seeded account shows the
        // verified icon there.
        assertEquals(R.drawable.ic_verified, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.domain_edt).getVisibility());
        assertTrue(profile.findViewById(R.id.page_name_edt).isEnabled());

        // With nothing picked, upload first asks for the profile image, then for the back wall
        // image, so the two picks must come in this order.
        tap(profile.findViewById(R.id.uploadButton));
        assertEquals("Select Profile Image", ShadowToast.getTextOfLatestToast());
        pickImage(profile, Color.GREEN);
        tap(profile.findViewById(R.id.uploadButton));
        assertEquals("Select Back Wall Image", ShadowToast.getTextOfLatestToast());
        // A detailed photo, whose JPEG at full quality is far over 500 KB
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[800 * 600];
        Random random = new Random(1);
        // ORing with Color.BLACK makes each pixel fully opaque, and seed 1 makes the noise the
        // same on every run.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | Color.BLACK;
        photo.setPixels(pixels, 0, 800, 0, 0, 800, 600);
        // This becomes the back wall image, whose stored bytes the end of the test checks against
        // 500 * 1024.
        pickImage(profile, photo);
        // Each row is name, page, phone and the expected toast; in each row one field is too short
        // while the others are valid.
        String[][] refused = {{"Al", "alice", "0712345678", "Enter your Full Name"}, {"Alice Moon", "al", "0712345678", "Enter username only"},
                {"Alice Moon", "alice", "07123", "Enter Phone Number"}};
        for (String[] typed : refused) {
            type(profile, typed[0], typed[1], typed[2]);
            assertEquals(typed[3], ShadowToast.getTextOfLatestToast());
        }
        // "Alice" differs from the other device's "alice" only in case, yet it is reported as
        // taken.
        type(profile, "Alice Moon", "Alice", "0712345678");
        waitForToast("Page name already taken");

        ((EditText) profile.findViewById(R.id.email_edt)).setText("alice@brojo.example");
        // With UpdateProfile.php failing, the old images must stay and the button must remain
        // enabled so the user can retry.
        servers.failing.add("UpdateProfile.php");
        type(profile, "Alice Moon", "AliceMoon", "0712345678");
        waitForToast("Failed to Update Profile");
        assertTrue(servers.files.containsKey("brojo/profile/old1user.jpg") && servers.files.containsKey("brojo/profile/old1back.jpg"));
        assertTrue(profile.findViewById(R.id.uploadButton).isEnabled());
        servers.failing.clear();
        type(profile, "Alice Moon", "AliceMoon", "0712345678");
        // Success shows as both old files gone and the page stored lowercased in UserLDB,
        // "AliceMoon" becoming "alicemoon".
        waitFor(() -> !servers.files.containsKey("brojo/profile/old1user.jpg") && !servers.files.containsKey("brojo/profile/old1back.jpg")
                && "alicemoon".equals(user().getString("page", "")));
        JSONObject stored = servers.rows("profiles").get(0);
        // The uid is read back rather than expected; it cannot be "old1", since the old1 files are
        // gone while the uid's files exist.
        String uid = stored.getString("uid");
        assertEquals("https://brojo.b-cdn.net/profile/" + uid + "user.jpg", stored.getString("photo"));
        assertEquals("https://brojo.b-cdn.net/profile/" + uid + "back.jpg", stored.getString("wall"));
        assertEquals("alice@brojo.example", stored.getString("eml"));
        assertEquals("ACTIVE", stored.getString("status"));
        assertTrue(servers.files.containsKey("brojo/profile/" + uid + "user.jpg"));
        assertTrue(servers.files.get("brojo/profile/" + uid + "back.jpg").length <= 500 * 1024);
        assertEquals("0712345678", user().getString("getMobile", ""));
        assertFalse(profile.findViewById(R.id.uploadButton).isEnabled());

        // Once a profile is saved, a reopened screen locks the page name and the phone number.
        tap(dashboard.findViewById(R.id.profile_txt));
        ProfileActivity reopened = next(dashboard);
        assertFalse(reopened.findViewById(R.id.page_name_edt).isEnabled());
        assertFalse(reopened.findViewById(R.id.phone_number_edt).isEnabled());
    }
}
