/*
 * Covers the path from a dashboard title to its episodes and on to the player. A tap on a title
 * stores it in the PlayerLDB preferences, and EpisodesActivity lists that title's episodes and
 * adds new ones through a dialog. A tap on an episode overwrites genres and stream in PlayerLDB
 * before StreamActivity opens, which is how the player learns the episode. The player test feeds a
 * generated silent WAV, so seeking, play/pause and zoom run against a known 30-second length.
 */
package com.renrotro.brojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A title's episodes, adding one, and playing it. */
@RunWith(RobolectricTestRunner.class)
public class EpisodesTest extends StandIns {

    /** A silent WAV of the given seconds, 8 kHz, 8-bit mono. */
    static byte[] wav(int seconds) {
        // At 8000 samples a second and one byte a sample, 30 seconds gives 240000 data bytes.
        int samples = 8000 * seconds;
        // 44 bytes is the standard header of a plain PCM WAV; RIFF sizes are little-endian, hence
        // the byte order.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, i.e. 36 + samples. Next come a 16-byte fmt
        // chunk, PCM format 1, one channel, 8000 Hz, a byte rate of 8000, 1-byte blocks, 8 bits,
        // and the data length.
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) wav.put((byte) 128);
        // Filling with 128, the midpoint of unsigned 8-bit PCM, makes every sample silent.
        return wav.array();
    }

    /**
     * Adds one episode through the add dialog and returns only after the success toast, so the
     * caller knows the server stored it.
     */
    static void addEpisode(EpisodesActivity episodes, String episode, String stream) {
        tap(episodes.findViewById(R.id.add_fab));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the title stored in PlayerLDB, so this checks it opened for the tapped
        // title.
        assertEquals("Rain Letters", ((TextView) dialog.findViewById(R.id.name_txt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.episode_edt)).setText(episode);
        ((EditText) dialog.findViewById(R.id.stream_edt)).setText(stream);
        tap(dialog.findViewById(R.id.submit_txt));
        waitForToast("Episode " + episode + " added");
    }

    @Test
    public void aTitleOpensItsEpisodesWhereOneIsAddedAndPlayed() throws Exception {
        // The title's own stream is set so the test can see it replaced later by the episode's
        // stream.
        postMedia("d1", "Rain Letters", "love Drama", "https://brojo.b-cdn.net/media/trailer.wav");
        AdvancedActivity dashboard = launch();
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitForItems(grid, 1);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        SharedPreferences player = dashboard.getSharedPreferences("PlayerLDB", Context.MODE_PRIVATE);
        assertEquals("d1", player.getString("pid", ""));
        assertEquals("Rain Letters", player.getString("title", ""));
        // The keyword "love Drama" is expected to reach PlayerLDB with genres stored as "Drama".
        assertEquals("Drama", player.getString("genres", ""));
        assertEquals("love Drama", player.getString("keyword", ""));
        assertEquals("https://brojo.b-cdn.net/media/trailer.wav", player.getString("stream", ""));

        EpisodesActivity episodes = next(dashboard);
        TextView message = episodes.findViewById(R.id.msg_txt);
        // A title with no episodes shows this message instead of rows.
        waitFor(() -> "No Episodes found.".equals(message.getText().toString()));
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        addEpisode(episodes, "1", "https://brojo.b-cdn.net/media/e1.wav");
        waitForItems(list, 1);
        // Episode 2 has an empty stream, which is used below to check that playback is refused.
        addEpisode(episodes, "2", "");
        waitForItems(list, 2);
        assertEquals("Episode 2", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_txt)).getText().toString());

        tap(list.findViewHolderForAdapterPosition(1).itemView);
        // An empty stream gives this toast, and no activity is started.
        assertEquals("Sorry! unable to play this video.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(episodes).getNextStartedActivity());

        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Opening an episode writes its label into the genres key and its URL into stream, reusing
        // the keys the title tap filled.
        assertEquals("Episode 1", player.getString("genres", ""));
        assertEquals("https://brojo.b-cdn.net/media/e1.wav", player.getString("stream", ""));
        StreamActivity stream = next(episodes);
        // The player's heading joins the title and the genres value with a newline.
        assertEquals("Rain Letters\nEpisode 1", ((TextView) stream.findViewById(R.id.title_txt)).getText().toString());
    }

    /** Opens the dashboard's first title, as a tap on it does. */
    static EpisodesActivity openFirstTitle() throws Exception {
        // Requires the seeded data to put at least one title on the dashboard, or waitForItems
        // never sees a row.
        AdvancedActivity dashboard = launch();
        RecyclerView grid = dashboard.findViewById(R.id.recyclerView);
        waitForItems(grid, 1);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        return next(dashboard);
    }

    @Test
    public void aLongListIsRefreshedFromTheTop() throws Exception {
        postMedia("d1", "Rain Letters", "love Drama", "");
        // Forty episodes are added straight through the server script, far more than one screen
        // holds, so the list can scroll.
        for (int i = 1; i <= 40; i++) send("AddEpisode.php", "eid=e" + i + "&pid=d1&title=Rain+Letters&episode=" + i + "&stream=");
        EpisodesActivity episodes = openFirstTitle();
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        // Waits until the first page overflows the screen, so the scroll below can reach the end
        // and ask for more.
        waitFor(() -> list.canScrollVertically(1));
        settle();
        // The stand-in holds its answers until the user has asked for the next page, reloaded and
        // scrolled.
        synchronized (servers) {
            list.scrollBy(0, 100000);
            pullToRefresh(episodes.findViewById(R.id.swipe));
            list.scrollBy(0, -100000);
        }
        // More than six rows means a fresh page has arrived after the reload.
        waitFor(() -> list.getAdapter().getItemCount() > 6);
        settle();
        // Row 0 as Episode 1 and row 6 as Episode 7 show the list restarted from the top, in
        // order, with no late page mixed in.
        assertEquals("Episode 1", DashboardTest.title(list, 0));
        assertEquals("Episode 7", DashboardTest.title(list, 6));
    }

    static int icon(StreamActivity stream, int button) {
        // Reports which drawable resource the button currently shows, so icon swaps can be checked
        // by resource id.
        return shadowOf(((ImageButton) stream.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePlayerPausesZoomsAndSeeksWithinTheStream() throws Exception {
        // The file is served at the key the episode's stream URL maps to, giving the player a
        // 30-second stream.
        servers.files.put("brojo/media/e1.wav", wav(30));
        postMedia("d1", "Rain Letters", "love Drama", "");
        send("AddEpisode.php", "eid=e1&pid=d1&title=Rain+Letters&episode=1&stream=https://brojo.b-cdn.net/media/e1.wav");
        EpisodesActivity episodes = openFirstTitle();
        RecyclerView list = episodes.findViewById(R.id.recyclerView);
        waitForItems(list, 1);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        StreamActivity stream = next(episodes);
        Player exo = ((PlayerView) stream.findViewById(R.id.player_view)).getPlayer();
        // A 30000 ms duration confirms the player loaded the generated 30-second file.
        waitFor(() -> exo.getDuration() == 30000);
        // The stand-in audio plays out at once here, so the user pauses the app to seek.
        controller.pause();
        // Rewinding from near the start is clamped, so four presses end at 0 rather than a
        // negative position.
        for (int i = 0; i < 4; i++) tap(stream.findViewById(R.id.btn_rewind));
        assertEquals(0, exo.getCurrentPosition());
        tap(stream.findViewById(R.id.btn_forward));
        tap(stream.findViewById(R.id.btn_forward));
        // Two forward presses from 0 reach 20000, so each seek moves 10 seconds.
        assertEquals(20000, exo.getCurrentPosition());
        tap(stream.findViewById(R.id.btn_forward));
        tap(stream.findViewById(R.id.btn_forward));
        long end = exo.getCurrentPosition();
        // From 20000, two more 10-second steps would pass 30000. The position clamps to the end,
        // which may sit just under it.
        assertTrue(end > 29000 && end <= 30000);
        tap(stream.findViewById(R.id.btn_rewind));
        // A rewind from the clamped end moves back exactly 10000 ms.
        assertEquals(end - 10000, exo.getCurrentPosition());
        // Play/pause is only pressed once the player is ready, so the isPlaying check reflects the
        // click and not buffering.
        waitFor(() -> exo.getPlaybackState() == Player.STATE_READY);
        stream.findViewById(R.id.play_pause_btn).performClick();
        assertEquals(true, exo.isPlaying());
        // The button shows the pause icon while playing and the play icon while paused.
        assertEquals(R.drawable.ic_pause, icon(stream, R.id.play_pause_btn));
        stream.findViewById(R.id.play_pause_btn).performClick();
        assertEquals(false, exo.isPlaying());
        assertEquals(R.drawable.ic_play, icon(stream, R.id.play_pause_btn));

        PlayerView view = stream.findViewById(R.id.player_view);
        tap(stream.findViewById(R.id.zoom_btn));
        // Zoom alternates between FILL and FIT, changing the icon and the toast each time.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.getResizeMode());
        assertEquals(R.drawable.ic_zoomed, icon(stream, R.id.zoom_btn));
        assertEquals("Zoomed to Fill", ShadowToast.getTextOfLatestToast());
        tap(stream.findViewById(R.id.zoom_btn));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.getResizeMode());
        assertEquals(R.drawable.ic_normal, icon(stream, R.id.zoom_btn));
        assertEquals("Normal View", ShadowToast.getTextOfLatestToast());
    }
}
