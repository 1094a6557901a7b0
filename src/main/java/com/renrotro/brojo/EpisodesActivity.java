/*
 * Lists the episodes of the show whose pid and title are stored in the player preferences,
 * fetching them page by page from GetEpisodes.php into itemList as the user scrolls to the end.
 * currentPage and isLoading are shared by the scroll listener, swipe-to-refresh and the add flow:
 * resetting currentPage to 1 makes loadMoreData cancel pending requests, clear the list and start
 * over. The floating button opens a dialog whose submit posts a new episode to AddEpisode.php and
 * then reloads from page 1.
 */
package com.renrotro.brojo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EpisodesActivity extends AppCompatActivity {

    /**
     * Next page to request; advanced only when a page returns items.
     */
    private int currentPage = 1;
    /**
     * True while a request is out, so the scroll listener doesn't start overlapping loads.
     */
    private boolean isLoading = false;

    private List<EPISODES> itemList;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    EditText search_edt;
    Dialog AddEpisodeDlg;
    TextView msg_txt;
    String UserLDB, ServerUrl, pid, title, genres, stream, PlayerLDB, keyword;
    private EpisodeAdapter adapter;
    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episodes);

        UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl = sh.getString("ServerUrl", "");

        PlayerLDB = getResources().getString(R.string.PlayerLDB);
        // pid picks which episodes load; title fills the search hint and the dialog and is sent
        // with new episodes.
        SharedPreferences sharedPreferences = getSharedPreferences(PlayerLDB, MODE_PRIVATE);
        pid = sharedPreferences.getString("pid", "");
        title = sharedPreferences.getString("title", "");
        genres = sharedPreferences.getString("genres", "");
        stream = sharedPreferences.getString("stream", "");
        keyword = sharedPreferences.getString("keyword", "");

        msg_txt = findViewById(R.id.msg_txt);

        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipe);
        search_edt = findViewById(R.id.search_edt);
        search_edt.setHint(title + " Episodes ...");

        // Rows wrap from the start edge; this local manager, not the field, is the one the scroll
        // listener reads.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);

        itemList = new ArrayList<>();
        adapter = new EpisodeAdapter(this, itemList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // End-of-list test: with 6 children shown from position 14 of 20 items, 6 + 14 =
                // 20 >= 20 triggers a load. After the last page, each scroll that reaches the end
                // asks for the same page again, since an empty page doesn't advance currentPage.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreData();
                }
            }
        });


        swipeRefreshLayout.setColorScheme(
                android.R.color.holo_red_light,
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light
        );


        // After a 1000 ms delay the spinner is hidden and page 1 reloads; loadMoreData shows the
        // spinner again, and the "Refreshed" toast appears before the data arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            currentPage = 1;
            loadMoreData();
            Toast.makeText(EpisodesActivity.this, "Refreshed", Toast.LENGTH_SHORT).show();
        }, 1000));

        // Loads page 1 when the screen opens.
        loadMoreData();

        FloatingActionButton add_fab = findViewById(R.id.add_fab);

        add_fab.setOnClickListener(v -> {
            AddEpisode();

        });

    }


    private void loadMoreData() {
        // Cleared in both the success and the error callback.
        isLoading = true;

        // Cancelling everything tagged with this activity stops an older page from appending to
        // the list just cleared.
        if (currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }


        // Page 2 of pid "ab12cd34" requests ServerUrl + "GetEpisodes.php?page=2&pid=ab12cd34".
        String LoadUrl = ServerUrl + "GetEpisodes.php?page=" + currentPage + "&pid=" + pid;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null, response -> {

            // Each object needs all seven keys; if one is missing getString throws and only that
            // item is skipped.
            for (int i = 0; i < response.length(); i++) {
                try {

                    JSONObject itemObject = response.getJSONObject(i);
                    EPISODES episodes = new EPISODES(
                            itemObject.getString("eid"),
                            itemObject.getString("pid"),
                            itemObject.getString("title"),
                            itemObject.getString("episode"),
                            itemObject.getString("stream"),
                            itemObject.getString("visited"),
                            itemObject.getString("views")
                    );

                    itemList.add(episodes);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An empty page leaves currentPage as it is.
            if (response.length() > 0) {
                currentPage++;
            }
            isLoading = false;
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

            // The message replaces the list only when nothing has loaded at all.
            if (itemList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                msg_txt.setText("No Episodes found.");
                msg_txt.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                msg_txt.setVisibility(View.GONE);
            }


        }, error -> {
            // currentPage is unchanged, so the next scroll to the end retries the same page.
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(EpisodesActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
        });
        // Tag matched by cancelAll at the start of a page-1 load.
        request.setTag(this);
        VolleyQueue.get(this).add(request);
    }

    private void AddEpisode() {

        // A new dialog is built on every tap: full width, content height, and a transparent window
        // so the layout's own background shows.
        AddEpisodeDlg = new Dialog(this);
        AddEpisodeDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        AddEpisodeDlg.setContentView(R.layout.dialog_add_episode);
        // Throws if the dialog has no window.
        lp.copyFrom(Objects.requireNonNull(AddEpisodeDlg.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

        AddEpisodeDlg.getWindow().setAttributes(lp);
        AddEpisodeDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AddEpisodeDlg.show();

        final TextView name_txt = AddEpisodeDlg.findViewById(R.id.name_txt);
        final TextView submit_txt = AddEpisodeDlg.findViewById(R.id.submit_txt);
        final EditText stream_edt = AddEpisodeDlg.findViewById(R.id.stream_edt);
        final EditText episode_edt = AddEpisodeDlg.findViewById(R.id.episode_edt);

        name_txt.setText(title);

        // Whatever is typed, empty text included, is sent, and the dialog closes at once without
        // waiting for the server.
        submit_txt.setOnClickListener(view -> {

            String stream = stream_edt.getText().toString();
            String episode = episode_edt.getText().toString();

            AddEpisodeRequest(episode, stream);
            AddEpisodeDlg.dismiss();




        });
    }

    private void AddEpisodeRequest(String episode, String stream) {

        // The episode ID is made on the device: the first 8 hex characters of a random UUID.
        String eid = UUID.randomUUID().toString().substring(0, 8);
        final String UpdateUrl = ServerUrl + "AddEpisode.php";

        // On success the list reloads from page 1 so the new episode appears, and the server's
        // response text is shown.
        StringRequest updateRequest = new StringRequest(Request.Method.POST, UpdateUrl, response -> {

            currentPage = 1;
            loadMoreData();
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();

        }, error -> Toast.makeText(EpisodesActivity.this, error.toString(), Toast.LENGTH_SHORT).show()) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("eid", eid);
                params.put("pid", pid);
                params.put("title", title);
                params.put("episode", episode);
                params.put("stream", stream);
                return params;
            }
        };
        VolleyQueue.get(EpisodesActivity.this).add(updateRequest);


    }

}
