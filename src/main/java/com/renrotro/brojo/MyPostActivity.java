/*
 * Shows the current user's posts in a three-column grid, fetched page by page as JSON arrays from
 * a server URL held in shared preferences. loadMoreData is the single fetch path: onCreate calls
 * it once, the scroll listener calls it when the end of the grid is reached, and the search box
 * and pull-to-refresh reset currentPage and the search term in value before calling it. Page 1
 * cancels requests tagged with this activity and clears itemList. itemList is the same list object
 * the adapter reads, so it must not be replaced. isLoading keeps the scroll listener from starting
 * a second request while one is pending. The floating button re-reads the profile status and
 * domain before opening the post creation screen.
 */
package com.renrotro.brojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrotro.brojo.utils.GetUser;
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostActivity extends AppCompatActivity {
    EditText search_edt;
    TextView msg_txt;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private MyPostAdapter adapter;
    private List<MyPost> itemList;
    private GridLayoutManager layoutManager;
    /**
     * Next page to request: starts at 1, advances only when a response brings at least one item,
     * and is reset to 1 by search and refresh.
     */
    private int currentPage = 1;
    /**
     * Set true at the start of every loadMoreData and cleared in both the response and error
     * handlers; only the scroll listener checks it.
     */
    private boolean isLoading = false;
    FloatingActionButton add_post_fab;
    /**
     * Current search term; empty selects the device's own post list endpoint, anything else
     * selects the search endpoint.
     */
    String value;
    String ServerUrl;
    String AppUrl;
    String AppVersion;
    String DeviceID;
    String UserLDB;
    String status;
    String domain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);

        GetUser.GetProfile(this);

        // Missing preference keys read as empty strings, so an unset ServerUrl leaves only the
        // script name in each request URL.
        UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        ServerUrl = sh.getString("ServerUrl", "");
        AppUrl = sh.getString("AppUrl", "");
        AppVersion = sh.getString("AppVersion", "");
        // ANDROID_ID is sent as the device parameter of the unfiltered list request.
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        status = sh.getString("status", "");
        domain = sh.getString("domain", "");

        search_edt = findViewById(R.id.search_edt);
        msg_txt = findViewById(R.id.msg_txt);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipe);

        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        itemList = new ArrayList<>();
        // The adapter keeps this very list, so every clear or add below must be followed by a
        // notify call to keep the grid consistent.
        adapter = new MyPostAdapter(this, itemList);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Example: with 12 items loaded, 9 cells laid out and the first visible at
                // position 3, 9 + 3 = 12 >= 12, so the next page is requested.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreData();
                }
            }
        });

        // value must be non-null before the first load, because loadMoreData calls
        // value.isEmpty().
        value = "";
        loadMoreData();

        swipeRefreshLayout.setColorScheme(
                android.R.color.holo_red_light,
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light
        );

        // After a one-second delay on the main thread, paging and search are reset. Setting the
        // box to empty runs the watcher's empty branch, which starts its own page-1 load; the call
        // below then cancels that one through cancelAll and issues the final request.
        swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            currentPage = 1;
            value = "";
            search_edt.setText("");
            loadMoreData();
            Toast.makeText(MyPostActivity.this, "Refreshed", Toast.LENGTH_SHORT).show();
        }, 1000));


        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Terms of one or two characters do nothing, so value and the shown results stay
                // as they were. Example: typing "abc" starts a search, and deleting back to "ab"
                // keeps the "abc" results. Each further keystroke starts a new page-1 load that
                // cancels the previous one.
                String searchText = editable.toString().toLowerCase();

                if (!searchText.isEmpty()) {
                    if (searchText.length() > 2) {
                        value = searchText;
                        currentPage = 1;
                        itemList.clear();
                        adapter.notifyDataSetChanged();
                        loadMoreData();

                        search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_find, 0);
                    }
                } else {
                    // Clearing the box shows the empty message at once; the response handler
                    // restores the grid when the unfiltered list arrives.
                    value = "";
                    currentPage = 1;
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    msg_txt.setText("No Data found.");
                    msg_txt.setVisibility(View.VISIBLE);
                    loadMoreData();

                    search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                }
            }
        });


        add_post_fab = findViewById(R.id.add_post_fab);
        add_post_fab.setOnClickListener(v -> {
            GetUser.GetProfile(this);
            CheckUserProfile();
        });

    }

    private void CheckUserProfile() {
        SharedPreferences sh = getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        status = sh.getString("status", "");
        domain = sh.getString("domain", "");

        if (!status.contains("ACTIVE")) {
            Toast.makeText(this, "Your account is " + status + "\nContact support team", Toast.LENGTH_SHORT).show();
        } else if (!domain.startsWith("https://")) {
            Toast.makeText(this, "Your domain not found", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(MyPostActivity.this, CreatePostActivity.class));
        }
    }

    private void loadMoreData() {
        isLoading = true;
        // A fresh start cancels pending tagged requests, so a stale page cannot append after the
        // clear, then empties the grid and shows the spinner.
        if (currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }
        String LoadUrl;

        // Example: value "red car" on page 1 gives SearchMyPost.php?page=1&value=red%20car, with
        // the space encoded by Uri.encode.
        if (value.isEmpty()) {
            LoadUrl = ServerUrl + "GetMyPost.php?page=" + currentPage + "&device=" + DeviceID;
        } else {
            LoadUrl = ServerUrl + "SearchMyPost.php?page=" + currentPage + "&value=" + Uri.encode(value);
        }

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null,
                response -> {
                    try {
                        // An empty array leaves currentPage unchanged, so the next scroll to the
                        // end requests the same page again.
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemObject = response.getJSONObject(i);

                                // Every field is read with getString, so one missing key throws
                                // JSONException. That skips the rest of the page and the page
                                // increment, but items already added stay.
                                MyPost myPost = new MyPost(itemObject.getString("pid"), itemObject.getString("title"), itemObject.getString("image"),
                                        itemObject.getString("details"), itemObject.getString("keyword"),
                                        itemObject.getString("video"), itemObject.getString("times"), itemObject.getString("link"),
                                        itemObject.getString("status"), itemObject.getString("name"),
                                        itemObject.getString("photo"), itemObject.getString("type"),
                                        itemObject.getString("device"), itemObject.getString("mobile"),
                                        itemObject.getString("page"), itemObject.getString("domain"),
                                        itemObject.getString("published"), itemObject.getString("views"),
                                        itemObject.getString("likes"), itemObject.getString("apps"));




                                // Duplicates are filtered with List.contains, which compares
                                // through MyPost.equals.
                                if (!itemList.contains(myPost)) {
                                    itemList.add(myPost);
                                }
                            }
                            // Advances once per non-empty page, even when every item on it was
                            // already in the list.
                            currentPage++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after a successful parse and after a JSONException alike, so loading
                    // is always unblocked.
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);


                    if (itemList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        msg_txt.setText("No Data found.");
                        msg_txt.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        msg_txt.setVisibility(View.GONE);
                    }
                },
                error -> {
                    // On a network error, the page counter and list stay as they are, so scrolling
                    // or refreshing retries the same page.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                });

        // The tag lets the page-1 branch cancel this request with cancelAll(this).
        request.setTag(this);
        VolleyQueue.get(this).add(request);
    }


}
