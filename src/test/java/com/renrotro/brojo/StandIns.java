package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubServers;

/** Runs each test against the stand-in servers, fresh from stubs/seed.json, as device "stub-device". */
public abstract class StandIns {
    /**
     * Started once per test JVM and reset before every test, so no test sees another's rows or
     * files.
     */
    static StubServers servers;
    static final String DEVICE = "stub-device";
    /** The controller of the activity that next() opened last. */
    static ActivityController<? extends Activity> controller;

    @Before
    public void startStandIns() throws Exception {
        JSONObject seed = seed();
        if (servers == null) servers = new StubServers(seed);
        servers.reset(seed);
        // Android creates the manifest's providers as the app starts; Robolectric on first use.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.renrotro.brojo.firebaseinitprovider").close();
        // The app reads ANDROID_ID as its device id, so every test runs as DEVICE.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    static JSONObject seed() throws Exception {
        // The path is relative to the working directory, so tests must run from the project root.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    /** Launches StartScreen as the launcher does and opens the dashboard it starts. */
    static AdvancedActivity launch() throws Exception {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        // StartScreen starts the dashboard only after its answers arrive, and next() needs that
        // Intent.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        AdvancedActivity dashboard = next(start);
        SharedPreferences user = user();
        // launch() returns only once both keys are stored, so callers can read them at once.
        waitFor(() -> user.contains("StoreZone") && user.contains("status"));
        return dashboard;
    }

    static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserLDB", Context.MODE_PRIVATE);
    }

    /** Posts a title to the back end as PostMediaActivity does. */
    static String postMedia(String pid, String title, String keyword, String stream) throws Exception {
        // Title, keyword and stream are URL-encoded but pid is sent as given, so a pid must hold
        // only characters safe in a form.
        return send("PostMedia.php", "pid=" + pid + "&title=" + encode(title) + "&keyword=" + encode(keyword)
                + "&genres=Drama&image=https://brojo.b-cdn.net/walls/sea.jpg&stream=" + encode(stream));
    }

    static String send(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + StubServers.HTTP_PORT + "/" + endpoint).openConnection();
        // Writing a body makes this a POST; getInputStream throws on an error status, so a refused
        // post fails the test.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** Lets time pass until the condition holds, as the answers of Volley, Glide and the player come in. */
    static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds in all; each pass moves the main looper's clock 10 ms, then sleeps 20 ms
        // of real time so network threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Gives any answer still on its way the time to arrive, and delivers it. */
    static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Refreshes the list as a finished pull does, up to the reload it sends a second later. The
     * spinner hands the pull to the listener when its animation ends, and that animation runs only
     * when a screen draws it, which none does here.
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Reads a private field, so a library that renames it makes this throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // 999 ms stops just short of the reload a second later; tasks then run one at a time until
        // its toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        while (!"Refreshed".equals(ShadowToast.getTextOfLatestToast())) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits for the list to settle at the given count and lays it out. */
    static void waitForItems(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // Idling after the count lets the rows bind, so findViewHolderForAdapterPosition finds
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the given one started, from the very Intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // This takes the Intent off the queue, so each started activity can be opened once; it is
        // null, and this throws, if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        controller = opened;
        return opened.get();
    }

    static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; like next(), this takes the Intent off the queue.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Answers the gallery that the activity opened with a picked image of the given colour. */
    static void pickImage(Activity activity, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        pickImage(activity, bitmap);
    }

    static void pickImage(Activity activity, Bitmap bitmap) throws Exception {
        // Takes the pending request off the queue and insists it was a pick, not some other result
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = File.createTempFile("picked", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the app reads back exactly the given pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void tap(View view) {
        view.performClick();
        // Runs only the queued main-thread work; answers from background threads still need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
