/*
 * Plays one video stream in a Media3 ExoPlayer. The stream address, title and genres are read from
 * the PlayerLDB preferences. onCreate builds and prepares the player and wires custom buttons for
 * play/pause, ten-second seeking and fit/fill zoom. It then registers a listener that drives the
 * buffering spinner, the play/pause icon, the keep-screen-on flag and the position text. Lifecycle
 * and window-focus callbacks start or pause playback. onDestroy releases the player and sets the
 * field to null, which is why the other callbacks check for null first.
 */
package com.renrotro.brojo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

public class StreamActivity extends AppCompatActivity {
    private PlayerView playerView;
    private ImageButton playPauseButton, zoom_btn, btn_rewind, btn_forward;
    private ProgressBar progress_buffer;
    private TextView positionView, durationView, title_txt;
    private TextView video_length;
    private ExoPlayer player;
    /**
     * True while RESIZE_MODE_FILL is applied; toggleZoomView flips it after switching modes.
     */
    private boolean isZoomed = false;
    private boolean isVideoPlaying = true;
    /**
     * One seek step in milliseconds, used by both seek buttons.
     */
    private static final int SEEK_TIME_MS = 10000;
    String PlayerLDB,pid,title,genres,stream,keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_stream);
        // With edge-to-edge drawing, the root view is padded by the system bar insets so the
        // controls are not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom); return insets;
        });
        PlayerLDB = getResources().getString(R.string.PlayerLDB); SharedPreferences sh = getSharedPreferences(PlayerLDB, MODE_PRIVATE);
        pid = sh.getString("pid", ""); title = sh.getString("title", ""); genres = sh.getString("genres", "");
        stream = sh.getString("stream", ""); keyword = sh.getString("keyword", "");
        playerView = findViewById(R.id.player_view);playPauseButton = findViewById(R.id.play_pause_btn);zoom_btn = findViewById(R.id.zoom_btn);
        btn_rewind = findViewById(R.id.btn_rewind);btn_forward = findViewById(R.id.btn_forward);progress_buffer = findViewById(R.id.progress_buffer);
        positionView = findViewById(R.id.exo_position);durationView = findViewById(R.id.exo_duration);title_txt = findViewById(R.id.title_txt);
        player = new ExoPlayer.Builder(this).build();playerView.setPlayer(player);
        // prepare starts loading the stream without playing it; playback begins when onStart,
        // onResume or a focus gain calls play(). The title text shows the title in bold and the
        // genres on the next line.
        MediaItem mediaItem = MediaItem.fromUri(stream);player.setMediaItem(mediaItem);player.prepare();title_txt.setText(Html.fromHtml("<b>" + title + "</b>" + "<br>" + genres ));
        playPauseButton.setOnClickListener(v -> togglePlayPause());
        zoom_btn.setOnClickListener(v -> toggleZoomView());
        btn_forward.setOnClickListener(v -> seekForward());
        btn_rewind.setOnClickListener(v -> seekRewind());
        // Runs once, right after prepare. After that, only the position text is refreshed, through
        // updateTimeDisplay.
        updateProgressAndDuration();
        setPlayerListeners();
    }

    private void setPlayerListeners() {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                handlePlaybackState(playbackState);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updatePlayPauseButton(isPlaying);
                updateTimeDisplay();
                isVideoPlaying = isPlaying;
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Log.e("ExoPlayer", "Player error: " + error.getMessage());
            }

            // Seeks, including those from seekForward and seekRewind, fire this callback, so the
            // position text follows each jump.
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                updateTimeDisplay();
            }
        });
    }

    private void handlePlaybackState(int playbackState) {
        // STATE_IDLE has no case, so the spinner keeps whatever visibility it had.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                progress_buffer.setVisibility(View.VISIBLE);
                Log.d("ExoPlayer", "Player is buffering");
                break;
            case Player.STATE_READY:
                progress_buffer.setVisibility(View.GONE);
                Log.d("ExoPlayer", "Player is ready");
                break;
            case Player.STATE_ENDED:
                progress_buffer.setVisibility(View.GONE);
                Log.d("ExoPlayer", "Playback ended");isVideoPlaying = false;
                break;
        }
    }

    private void togglePlayPause() {
        if (player.isPlaying()) {player.pause();}
        else{player.play();}
        // Right after play(), isPlaying() can still be false while buffering. onIsPlayingChanged
        // corrects the icon once playback actually starts.
        updatePlayPauseButton(player.isPlaying());
    }

    private void updatePlayPauseButton(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            // Keep screen on when playing
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play);
            // Clearing the flag lets the screen sleep while the video is paused or buffering.
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void toggleZoomView() {
        if (isZoomed) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            zoom_btn.setImageResource(R.drawable.ic_normal);
            Toast.makeText(this, "Normal View", Toast.LENGTH_SHORT).show();
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            zoom_btn.setImageResource(R.drawable.ic_zoomed);
            Toast.makeText(this, "Zoomed to Fill", Toast.LENGTH_SHORT).show();
        }
        isZoomed = !isZoomed;
    }

    private void seekForward() {
        // With a duration of 60,000 ms and a position of 55,000 ms, the target 65,000 is clamped
        // to 60,000.
        long currentPosition = player.getCurrentPosition();
        long duration = player.getDuration();
        // Clamped at the duration so a seek near the end stops at the end; until the duration is
        // known (C.TIME_UNSET) the seek goes ten seconds ahead unclamped.
        player.seekTo(duration == C.TIME_UNSET ? currentPosition + SEEK_TIME_MS : Math.min(currentPosition + SEEK_TIME_MS, duration));
    }

    private void seekRewind() {
        long currentPosition = player.getCurrentPosition();
        // At 7,000 ms the target would be negative, so the seek goes to 0; at 25,000 ms it goes to
        // 15,000.
        if (currentPosition - SEEK_TIME_MS >= 0) {
            player.seekTo(currentPosition - SEEK_TIME_MS);
        } else {
            player.seekTo(0);
        }
    }
    private void updateProgressAndDuration() {
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        durationView.setText(formatPlayTime(duration));
        positionView.setText(formatPlayTime(position));
    }
    private void updateTimeDisplay() {
        long currentTimeInMillis = player.getCurrentPosition();
        positionView.setText(formatPlayTime(currentTimeInMillis));
    }
    /**
     * Hours appear only when non-zero: 3,725,000 ms gives 3,725 s, which is "01:02:05", while
     * 125,000 ms gives "02:05".
     */
    private String formatPlayTime(long timeInMillis) {
        int totalSeconds = (int) (timeInMillis / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus starts playback even if the user had paused it with the button.
        if (player != null) {
            if (hasFocus) {
                // Resume video when the window regains focus
                if (!player.isPlaying()) {
                    player.play();
                }
            } else {
                // Pause video when the window loses focus
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart(); if (player != null) {player.play();} // Start playback when the activity is visible
    }

    @Override
    protected void onResume() {
        // onStart has already called play(); calling it again while playing has no further effect.
        super.onResume();
        if (player != null) {
            player.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        // onPause has already paused the player; pausing again here keeps it paused while the
        // activity is hidden.
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the player's resources. Setting the field to null makes the focus
            // and lifecycle callbacks skip it from then on.
            player.release();
            player = null;
        }
    }
}
