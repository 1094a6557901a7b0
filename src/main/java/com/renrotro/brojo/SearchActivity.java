/*
 * Searches media items on the server and shows them in a two-column grid that keeps loading pages
 * as it scrolls. Typing three or more characters, pulling to refresh, or reaching the end of the
 * grid all call loadMoreData. That method builds a paged GET from the base URL saved in shared
 * preferences, appends the parsed MEDIA items to the list the adapter shows, and switches between
 * the grid and a "No Data found." message. The shared state is currentPage, isLoading and value; a
 * page of 1 marks a fresh search, which cancels this activity's tagged requests and empties the
 * list first.
 */
package com.renrotro.brojo;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity
{
    /**
     * ServerUrl is the prefix for every request URL and is an empty string when nothing was saved;
     * value is the query text sent to the server.
     */
    String ServerUrl,AppUrl,AppVersion,UserLDB,value;
    EditText search_edt;
    TextView msg_txt;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * currentPage is the next page to ask for; it moves forward only after a non-empty response,
     * and setting it back to 1 makes the next load start a new result set.
     */
    private int currentPage = 1;
    /**
     * isLoading stops the scroll listener from starting a second load while one is pending; the
     * response and error handlers both clear it.
     */
    private boolean isLoading = false;
    private GridLayoutManager layoutManager;
    private MediaAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and filled in place, each time
     * followed by notifyDataSetChanged.
     */
    private List<MEDIA> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        UserLDB=getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl=sh.getString("ServerUrl", "");
        AppUrl=sh.getString("AppUrl", "");
        AppVersion=sh.getString("AppVersion", "");
        search_edt=findViewById(R.id.search_edt);
        msg_txt=findViewById(R.id.msg_txt);
        recyclerView=findViewById(R.id.recyclerView);
        swipeRefreshLayout=findViewById(R.id.swipe);
        layoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        itemList =new ArrayList<>();
        adapter=new MediaAdapter(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: with 10 items, 4 children laid out and the first visible at position 6,
                // 6 + 4 reaches 10 and loads the next page. In an empty grid the sum is 0 + -1,
                // which is below 0, so nothing fires.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    // Load more data when user scrolls to the bottom of the RecyclerView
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
        // Set the refresh listener (what will happen when pages are refreshed)
        swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            // Stop the refreshing animation and fetch some data here
            swipeRefreshLayout.setRefreshing(false);
            // Refresh drops the query, so the reload asks for page 1 with an empty value.
            currentPage = 1;
            value="";
            // setText("") runs the watcher's empty branch at once, which cancels tagged requests
            // and shows the empty message; calling loadMoreData only after that keeps the new
            // request from being cancelled.
            search_edt.setText("");
            loadMoreData();
            Toast.makeText(SearchActivity.this, "Refreshed", Toast.LENGTH_SHORT).show();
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
                // The server always gets lowercase text, and one or two characters change nothing,
                // so the earlier results stay on screen.
                String newText = editable.toString().toLowerCase();
                if(!newText.isEmpty()) {
                    if (newText.length() > 2) {
                        value = newText;
                        currentPage = 1;
                        itemList.clear();
                        adapter.notifyDataSetChanged();
                        // Every qualifying keystroke sends its own request; loadMoreData cancels
                        // the one still in flight, so only the latest query adds its items.
                        loadMoreData(); // Load more data when search query changes
                        search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_find, 0);
                    }
                }else{
                    // Clearing the box stops pending searches and shows the empty message without
                    // sending any request.
                    value = "";
                    currentPage = 1;
                    VolleyQueue.get(SearchActivity.this).cancelAll(SearchActivity.this);
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    msg_txt.setText("No Data found.");
                    msg_txt.setVisibility(View.VISIBLE);
                    search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                }
            }
        });
    }

    private void loadMoreData() {
        isLoading = true;
        // Cancelling before clearing keeps a late response to an older query from landing in the
        // emptied list; the spinner stays on until this request ends.
        if(currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }
        // Uri.encode percent-escapes the query, so "star wars" is sent as value=star%20wars.
        String LoadUrl = ServerUrl+"SearchMedia.php?page="+currentPage+"&value="+Uri.encode(value);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null,
                response -> {
                    try {
                        // An empty array leaves currentPage as it is, so a later scroll asks for
                        // the same page again.
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemObject = response.getJSONObject(i);
                                // Create a MEDIA object from the JSONObject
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
                                // Add the MEDIA object to the list if it's not a duplicate
                                if (!itemList.contains(media)) {
                                    // contains uses MEDIA's equals to spot an item that the server
                                    // returns again, for example when a page is requested a second
                                    // time.
                                    itemList.add(media);
                                }
                            }
                            currentPage++; // Increment the current page for the next loading
                        }
                    } catch (JSONException e) {
                        // Items parsed before a missing field stay in the list, but currentPage
                        // does not advance. For example, if the third object lacks "views", the
                        // first two are kept and the next load repeats the page.
                        e.printStackTrace();
                    }
                    // This runs after success and after a parse failure alike, and it picks the
                    // grid or the message from the whole list, not just this page.
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    if(itemList.isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                        msg_txt.setText("No Data found.");
                        msg_txt.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        msg_txt.setVisibility(View.GONE);
                    }
                },
                error -> {
                    // A failed request leaves the list and the page unchanged, so the next scroll
                    // or search retries the same page.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                });
        // Add the request to the RequestQueue
        request.setTag(this);
        // The tag set just above is what cancelAll(this) matches, both here and in the text
        // watcher.
        VolleyQueue.get(this).add(request);
    }

}
