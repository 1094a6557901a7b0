/*
 * Shows a two-column grid of media items fetched page by page from the server's GetDrama.php
 * endpoint, whose base URL is read from shared preferences. loadMoreData is the only fetch path:
 * it runs at startup, from the scroll listener when the end of the grid comes into view, and from
 * pull-to-refresh and the home tab after currentPage is reset to 1. The currentPage and isLoading
 * fields are shared between the scroll listener, the request callbacks and the fetch itself. Page
 * 1 empties the list and cancels queued requests tagged with this activity, while later pages
 * append. The other tabs open separate screens, and back must be pressed twice within two seconds
 * to exit.
 */
package com.renrotro.brojo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrotro.brojo.utils.BunnyServer;
import com.renrotro.brojo.utils.CheckUser;
import com.renrotro.brojo.utils.GetUser;
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedActivity extends AppCompatActivity {
    /**
     * Used only for the back-press reset timer, so onDestroy can drop that pending callback.
     */
    private final Handler handler = new Handler();
    RecyclerView recyclerView;
    TextView msg_txt,home_txt,series_txt,search_txt,my_post_txt,profile_txt;
    SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager layoutManager;
    private MediaAdapter adapter;
    /**
     * Passed to the adapter; loadMoreData adds to or clears this list and then notifies the
     * adapter.
     */
    private List<MEDIA> itemList;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Next page to request. It advances only when a page returns at least one item, and it is set
     * back to 1 to reload from scratch.
     */
    private int currentPage = 1;
    /**
     * isLoading is set while a request is in flight so the scroll listener does not start another
     * one. Both the success and the error callback clear it.
     */
    private boolean isLoading = false;   String UserLDB, ServerUrl, AppVersion, AppUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced);
        UserLDB = getResources().getString(R.string.UserLDB);

        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);

        ServerUrl = sh.getString("ServerUrl", "");
        AppUrl = sh.getString("AppUrl", "");
        AppVersion = sh.getString("AppVersion", "");
        Bundle bundle = new Bundle();
        // Logs a select_content event with an empty id, name and type each time the screen is
        // created.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "");
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        msg_txt=findViewById(R.id.msg_txt);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipe);
        home_txt = findViewById(R.id.home_txt);
        series_txt = findViewById(R.id.series_txt);
        search_txt = findViewById(R.id.search_txt);
        my_post_txt = findViewById(R.id.my_post_txt);
        profile_txt = findViewById(R.id.profile_txt);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        itemList = new ArrayList<>();
        adapter = new MediaAdapter(this, itemList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // For example, with 20 items loaded, 6 children on screen and first visible
                // position 14, 6 + 14 = 20 reaches the total, so the next page is requested.
                // isLoading stops repeated requests while that one is pending.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreData();
                }
            }
        });

        swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_dark, android.R.color.holo_blue_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Refresh waits one second. The spinner is stopped first, and loadMoreData with page 1
            // turns it back on until the response arrives.
            new Handler().postDelayed(() -> {
                swipeRefreshLayout.setRefreshing(false);
                currentPage = 1; // Reset page number
                loadMoreData();
                Toast.makeText(this,"Refreshed",Toast.LENGTH_SHORT).show();
            }, 1000);
        });

        // Initial fetch of page 1.
        loadMoreData();


        BunnyServer.GetKeyZone(AdvancedActivity.this);

        // Same reload as pull-to-refresh, but it runs immediately with no delay.
        home_txt.setOnClickListener(view -> {
            swipeRefreshLayout.setRefreshing(false);
            currentPage = 1;
            loadMoreData();
            Toast.makeText(this,"Reloaded",Toast.LENGTH_SHORT).show();
        });

        series_txt.setOnClickListener(view -> {
            startActivity(new Intent(this, SeriesActivity.class));
        });

        search_txt.setOnClickListener(view -> {
            startActivity(new Intent(this, SearchActivity.class));
        });

        my_post_txt.setOnClickListener(view -> {
            BunnyServer.GetKeyZone(AdvancedActivity.this);
            GetUser.GetProfile(AdvancedActivity.this);
            startActivity(new Intent(this, MyPostActivity.class));
        });

        profile_txt.setOnClickListener(view -> {
            BunnyServer.GetKeyZone(AdvancedActivity.this);
            GetUser.GetProfile(AdvancedActivity.this);
            startActivity(new Intent(this, ProfileActivity.class));
        });

        FloatingActionButton post_fab = findViewById(R.id.post_fab);
        post_fab.setOnClickListener(view -> startActivity(new Intent(this, PostMediaActivity.class)));

        CheckUser.Profile(AdvancedActivity.this);
        BunnyServer.GetKeyZone(AdvancedActivity.this);

    }

    private void loadMoreData() {
        isLoading = true;

        // Page 1 means a full reload. Pending requests tagged with this activity are cancelled, so
        // an older page cannot append to the fresh list, and the grid is emptied before the new
        // request goes out.
        if (currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }

        // For example, page 3 gives ServerUrl followed by GetDrama.php?page=3. Nothing is inserted
        // between the two parts, so ServerUrl must end with the path separator.
        String LoadUrl = ServerUrl + "GetDrama.php?page=" + currentPage;
        @SuppressLint("NotifyDataSetChanged") JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null, response -> {

            for (int i = 0; i < response.length(); i++) {
                // Each element is parsed on its own. An element missing any of the ten string
                // fields is skipped with a stack trace, while the other elements are still added.
                try {
                    JSONObject itemObject = response.getJSONObject(i);

                    MEDIA media = new MEDIA(
                            itemObject.getString("pid"),
                            itemObject.getString("title"),
                            itemObject.getString("image"),
                            itemObject.getString("times"),
                            itemObject.getString("genres"),
                            itemObject.getString("stream"),
                            itemObject.getString("keyword"),
                            itemObject.getString("publish"),
                            itemObject.getString("visited"),
                            itemObject.getString("views")
                    );


                    itemList.add(media);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty page leaves currentPage unchanged, so reaching the end again asks for the
            // same page.
            if (response.length() > 0) {
                currentPage++;
            }

            isLoading = false;
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

            // The empty message shows only when nothing at all is loaded, not when a later page
            // comes back empty.
            if (itemList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                msg_txt.setText("No Data found.");
                msg_txt.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                msg_txt.setVisibility(View.GONE);
            }
        }, error -> {
            // On failure the page is not advanced and the list is kept as it was, so the next
            // scroll or refresh retries the same page.
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        });
        request.setTag(this);
        VolleyQueue.get(this).add(request);
    }


    @Override
    public void onBackPressed() {
        // A second press while the flag is still set exits normally.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this,"Please press BACK again to exit",Toast.LENGTH_SHORT).show();
        // Two seconds after the first press the flag clears, so a later press counts as a first
        // press again.
        handler.postDelayed(() -> {
            doubleBackToExitPressedOnce = false;
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BunnyServer.GetKeyZone(AdvancedActivity.this);
        GetUser.GetProfile(AdvancedActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending back-press reset so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
