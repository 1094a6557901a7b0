/*
 * Shows a two-column grid of series fetched page by page from the server address saved in the
 * UserLDB preferences, and appends each new page as the user scrolls to the end. onCreate sets up
 * the grid, an end-of-list scroll listener and pull-to-refresh, then asks for the first page.
 * loadMoreData is the single path for every fetch. The scroll listener, the refresh handler and
 * the Volley callbacks share currentPage and isLoading: isLoading blocks overlapping requests, and
 * a currentPage of 1 means start over.
 */
package com.renrotro.brojo;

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
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesActivity extends AppCompatActivity {
    private MediaAdapter adapter;
    /**
     * The adapter holds this same list instance, so the list is changed in place and the adapter
     * notified; it is never replaced.
     */
    private List<MEDIA> itemList;
    private GridLayoutManager layoutManager;
    /**
     * The next page to request. It starts at 1, goes back to 1 on refresh, and advances only after
     * a non-empty page arrives.
     */
    private int currentPage = 1;
    private boolean isLoading = false;
    String ServerUrl,AppUrl,AppVersion,UserLDB; TextView msg_txt; RecyclerView recyclerView; SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series); UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        ServerUrl = sh.getString("ServerUrl", ""); AppUrl = sh.getString("AppUrl", ""); AppVersion = sh.getString("AppVersion", "");
        msg_txt = findViewById(R.id.msg_txt); recyclerView = findViewById(R.id.recyclerView); swipeRefreshLayout = findViewById(R.id.swipe);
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

                // Fires once the last item is on screen. For example, with 20 items loaded, the
                // first visible at position 14 and 6 children shown, 14 + 6 = 20 >= 20 triggers a
                // load. isLoading stops repeated scroll events from queuing duplicate requests.
                if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreData();
                }
            }
        });
        // Setting the color scheme for the loader
        swipeRefreshLayout.setColorScheme(
                android.R.color.holo_red_light,
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light);
        // Waits one second, then resets to page 1. loadMoreData clears the list and turns the
        // spinner back on by itself.
        swipeRefreshLayout.setOnRefreshListener(()-> new Handler().postDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            currentPage = 1;
            loadMoreData(); Toast.makeText(SeriesActivity.this,"Refreshed",Toast.LENGTH_SHORT).show();
        }, 1000));
        loadMoreData();
    }

    private void loadMoreData() {
        isLoading = true;
        // Page 1 restarts the list. Pending requests tagged with this activity are cancelled
        // first, so a late response from the old paging cannot append to the cleared list.
        if (currentPage == 1) {
            VolleyQueue.get(this).cancelAll(this);
            itemList.clear(); adapter.notifyDataSetChanged(); swipeRefreshLayout.setRefreshing(true);
        }
        String LoadUrl = ServerUrl+"GetSeries.php?page="+currentPage;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null,
                response -> {
                    // Handle the API response
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject itemObject = response.getJSONObject(i);
                            // getString throws when a key is absent. The catch then skips only
                            // that item, and the rest of the page is still added.
                            MEDIA media = new MEDIA(itemObject.getString("pid"),itemObject.getString("title"),itemObject.getString("image"),
                                    itemObject.getString("times"),itemObject.getString("genres"),itemObject.getString("stream"),itemObject.getString("keyword"),itemObject.getString("publish"),
                                    itemObject.getString("visited"),itemObject.getString("views"));
                            itemList.add(media);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty page leaves currentPage unchanged, so the next scroll to the end
                    // asks for the same page again.
                    if(response.length()>0){
                        currentPage=currentPage+1;
                    }
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // The message replaces the grid only when nothing at all has been loaded, for
                    // example when the first page comes back empty.
                    if(itemList.isEmpty()){
                        recyclerView.setVisibility(View.GONE);msg_txt.setText("No Data found.");msg_txt.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.VISIBLE);msg_txt.setVisibility(View.GONE);
                    }
                },
                error -> {
                    // Handle the error
                    isLoading = false; swipeRefreshLayout.setRefreshing(false);
                });
        // Add the request to the RequestQueue
        request.setTag(this);
        // The tag is what lets cancelAll(this) on a refresh find and drop this request.
        VolleyQueue.get(this).add(request);
    }
}
