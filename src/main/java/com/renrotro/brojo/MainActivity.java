/*
 * Reads the server base URL from the UserLDB preferences and fetches the genre list from
 * GetGenres.php into genresArrayList, which backs the drawer's RecyclerView. Typing in
 * category_edt rebuilds a filtered list from the full genresArrayList on every change and hands it
 * to the adapter. The drawer toggle is wired both as a drawer listener and as the options-item
 * handler, so the action-bar button opens and closes the drawer.
 */
package com.renrotro.brojo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.renrotro.brojo.utils.VolleyQueue;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;

/**
 * Wallpaper entry: a drawer lists the genres of GetGenres.php, filtered by category_edt; a genre
 * opens SearchWallActivity through GenresAdapter.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle toggle;
    EditText category_edt;
    RecyclerView category_rv;
    GenresAdapter genresAdapter;
    ArrayList<GENRES> genresArrayList;
    String UserLDB, ServerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The preferences file name comes from a string resource, so every screen that reads
        // UserLDB uses the same file.
        UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        // With no saved ServerUrl this is empty, and the request URL becomes just the script name.
        ServerUrl = sh.getString("ServerUrl", "");

        drawerLayout = findViewById(R.id.drawer_layout);
        category_edt = findViewById(R.id.category_edt);
        category_rv = findViewById(R.id.category_rv);

        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Called after addDrawerListener so the toggle icon matches the drawer's current open or
        // closed state.
        toggle.syncState();
        // Throws if the theme provides no action bar, since the drawer toggle button lives there.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        category_rv.setLayoutManager(new LinearLayoutManager(this));
        genresArrayList = new ArrayList<>();
        // The adapter is set before GetGenres runs, so the response handler can notify it of the
        // added rows.
        genresAdapter = new GenresAdapter(this, genresArrayList);
        category_rv.setAdapter(genresAdapter);

        category_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Both sides are lowercased, so matching ignores case. Empty text is contained in
                // every title and restores the full list.
                String text = editable.toString().toLowerCase();
                ArrayList<GENRES> filterdNames = new ArrayList<>();
                // Filtering always starts from the full loaded list, not from the last filtered
                // one, so deleting characters widens the results again.
                for (GENRES genres : genresArrayList) {
                    if (genres.getTitle().toLowerCase().contains(text)) {
                        filterdNames.add(genres);
                    }
                }
                genresAdapter.filterList(filterdNames);
            }
        });

        GetGenres();
    }

    private void GetGenres() {
        String LoadUrl = ServerUrl + "GetGenres.php";
        // Each array element must be an object with a "title" string. An element without one is
        // logged and skipped, and the loop goes on with the next.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, LoadUrl, null, response -> {
            for (int i = 0; i < response.length(); i++) {
                try {
                    genresArrayList.add(new GENRES(response.getJSONObject(i).getString("title")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // One notify after the loop redraws the list once for the whole response instead of
            // once per row.
            genresAdapter.notifyDataSetChanged();
        }, error -> {
        });
        VolleyQueue.get(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle gets the item first; it returns true only for the home button, and other
        // items fall through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void closeSlider() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
