/*
 * Searches wallpapers on the server and lists them as WALL items in a two-column grid that loads
 * more pages as it is scrolled. A non-empty keyword from the launching intent's extras becomes the
 * first query and the hint of the search box. After that, typing three or more characters, pulling
 * to refresh or reaching the end of the grid calls loadMoreData. That method sends a paged GET
 * built from the saved base URL, appends parsed items to the list shared with MainAdapter, and
 * shows either the grid or "No Data found.". A page of 1 means a fresh search, which cancels this
 * activity's tagged requests and clears the list first.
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

public class SearchWallActivity extends AppCompatActivity
{
    /**
     * keyword is read once from the intent; value is the query that is actually sent, which starts
     * as the keyword and then follows the search box.
     */
    String ServerUrl,UserLDB,keyword,value;
    EditText search_edt;
    TextView msg_txt;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * currentPage advances only after a non-empty response; setting it to 1 makes the next load
     * replace the list instead of extending it.
     */
    private int currentPage = 1;
    /**
     * isLoading blocks scroll-triggered loads while a request is pending and is cleared by both
     * callbacks.
     */
    private boolean isLoading = false;
    private GridLayoutManager layoutManager;
    private MainAdapter adapter;
    /**
     * MainAdapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<WALL> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wall);
        UserLDB=getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl=sh.getString("ServerUrl", "");
        Bundle b = getIntent().getExtras();
        // The launching intent has to carry extras with a "keyword" string, because keyword is
        // used below with isEmpty.
        assert b != null;
        keyword = b.getString("keyword");
        search_edt=findViewById(R.id.search_edt);
        msg_txt=findViewById(R.id.msg_txt);
        recyclerView=findViewById(R.id.recyclerView);
        swipeRefreshLayout=findViewById(R.id.swipe);
        layoutManager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(layoutManager);
        itemList =new ArrayList<>();
        adapter=new MainAdapter(this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Example: 20 items, the first visible at 14 and 6 children laid out gives 14 + 6
                // = 20, which asks for the next page; an empty grid gives -1 + 0 and loads
                // nothing.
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
            // Refresh clears value, so the intent keyword stops applying and page 1 of an empty
            // query is loaded.
            currentPage = 1;
            value="";
            // The watcher's empty branch runs during setText and cancels tagged requests, so
            // loadMoreData has to come after it or its request would be dropped.
            search_edt.setText("");
            loadMoreData();
            Toast.makeText(SearchWallActivity.this, "Refreshed", Toast.LENGTH_SHORT).show();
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
                // Typed queries are lowercased, unlike the intent keyword; one or two characters
                // leave the current results in place.
                String newText = editable.toString().toLowerCase();
                if(!newText.isEmpty()) {
                    if (newText.length() > 2) {
                        value = newText;
                        currentPage = 1;
                        itemList.clear();
                        adapter.notifyDataSetChanged();
                        // Each qualifying change sends a request; loadMoreData cancels the one
                        // still in flight, so only the latest query adds its items.
                        loadMoreData(); // Load more data when search query changes
                        search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_find, 0);
                    }
                }else{
                    // An empty box cancels pending searches and shows the empty message without
                    // any request.
                    value = "";
                    currentPage = 1;
                    VolleyQueue.get(SearchWallActivity.this).cancelAll(SearchWallActivity.this);
                    itemList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.GONE);
                    msg_txt.setText("No Data found.");
                    msg_txt.setVisibility(View.VISIBLE);
                    search_edt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search, 0);
                }
            }
        });
        // The keyword is set only as a hint, not as text, so the watcher does not fire and this is
        // the only request at start; it is sent exactly as passed, without lowercasing.
        if(!keyword.isEmpty()) {
            value = keyword;
            loadMoreData();
            search_edt.setHint(keyword+" ...");
        }
    }

    private void loadMoreData() {
        isLoading = true;
        // Cancelling first keeps a response to an older query out of the freshly cleared list; the
        // spinner runs until this request ends.
        if(currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear();
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
        }
        // Uri.encode escapes the query, so "blue sky" becomes value=blue%20sky.
        String LoadUrl = ServerUrl+"SearchWall.php?page="+currentPage+"&value="+Uri.encode(value);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null,
                response -> {
                    try {
                        // An empty page leaves currentPage where it was, so the next scroll asks
                        // for it again.
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemObject = response.getJSONObject(i);
                                // Create a WALL object from the JSONObject
                                WALL media = new WALL(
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
                                // Add the WALL object to the list if it's not a duplicate
                                if (!itemList.contains(media)) {
                                    // contains relies on WALL's equals to skip an item the server
                                    // sends again, for example when a page is requested a second
                                    // time.
                                    itemList.add(media);
                                }
                            }
                            currentPage++; // Increment the current page for the next loading
                        }
                    } catch (JSONException e) {
                        // Items parsed before a bad object remain, and currentPage is not
                        // incremented. For example, if the fourth object lacks "stream", three
                        // items are kept and the page is asked for again later.
                        e.printStackTrace();
                    }
                    // This runs after success and after a parse failure, and it chooses the grid
                    // or the message from the whole list.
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
                    // An error keeps the list and the page unchanged, so a later scroll retries.
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                });
        // Add the request to the RequestQueue
        request.setTag(this);
        // The tag set above is what cancelAll(this) matches in loadMoreData and in the watcher.
        VolleyQueue.get(this).add(request);
    }

}
