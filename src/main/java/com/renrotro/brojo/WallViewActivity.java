/*
 * Shows one wallpaper whose URL and id arrive as intent extras, loads it with Glide, and offers
 * three actions: download it through DownloadManager, apply it as a wallpaper, or open a sheet of
 * similar wallpapers. The server base URL is read once in onCreate from the SharedPreferences file
 * named by R.string.UserLDB. pid and keyword from the extras are posted to SimilarWallpaper.php to
 * fill the similar list. SimilarDialog must run before SimilarWallpaper, because the RecyclerView
 * it fills only exists inside that dialog's layout.
 */
package com.renrotro.brojo;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.renrotro.brojo.utils.VolleyQueue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallViewActivity extends AppCompatActivity {

    /**
     * pid, title, image and keyword come from intent extras. ServerUrl comes from preferences and
     * defaults to an empty string.
     */
    String UserLDB, pid, title, image, keyword, ServerUrl;

    /**
     * Reassigned each time the similar dialog opens, so it always refers to the list inside the
     * most recently shown dialog.
     */
    RecyclerView similar_rv;
    ImageView imageview, download_img, apply_img, similar_img;
    SimilarWallAdapter similarWallAdapter;
    ArrayList<WALL> similarArrayList;

    LinearLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_view);

        UserLDB = getResources().getString(R.string.UserLDB);
        SharedPreferences sh = getSharedPreferences(UserLDB, MODE_PRIVATE);
        // If no ServerUrl was ever stored, the default is empty and request URLs become just the
        // script file name.
        ServerUrl = sh.getString("ServerUrl", "");

        imageview = findViewById(R.id.imageview);
        download_img = findViewById(R.id.download_img);
        apply_img = findViewById(R.id.apply_img);
        similar_img = findViewById(R.id.similar_img);

        Bundle b = getIntent().getExtras();
        // An activity started with no extras stops here with an error, before any field is left
        // null.
        if (b == null) {
            throw new AssertionError();
        }
        pid = b.getString("pid");
        title = b.getString("title");
        // This URL is used both as the Glide source and as the download URI.
        image = b.getString("image");
        keyword = b.getString("keyword");


        // Glide loads asynchronously, so apply_dialog cannot assume the bitmap is present yet.
        Glide.with(WallViewActivity.this).load(image).into(imageview);


        download_img.setOnClickListener(v -> {
            try {
                // The first 8 characters of a random UUID string are the hex digits before its
                // first hyphen, for example "3f2a9c1b", which gives a file named "3f2a9c1b.jpg".
                String postID = UUID.randomUUID().toString().substring(0,8);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(image);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                // Allows Wi-Fi or mobile data but not roaming, labels the file as JPEG whatever
                // the server sends, notifies on completion, and saves to Pictures/<id>.jpg.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                        .setTitle(postID + ".jpg").setMimeType("image/jpeg").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + postID + ".jpg");
                // enqueue returns as soon as the request is queued, so the toast appears before
                // any data is downloaded.
                downloadManager.enqueue(request);
                Toast.makeText(WallViewActivity.this, postID + ".jpg Image saved in your gallery.", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                // Reached when building or queuing the request throws, for example when image is
                // null or is not an http or https URI.
                Toast.makeText(WallViewActivity.this, "Image download failed.", Toast.LENGTH_SHORT).show();
            }
        });

        apply_img.setOnClickListener(v -> {
            apply_dialog();
        });

        similar_img.setOnClickListener(v -> {
            SimilarDialog();
        });
    }

    /**
     * Opens a small bottom-left sheet with three choices, and each choice applies the same bitmap
     * with different WallpaperManager flags.
     */
    public void apply_dialog() {
        if (!(imageview.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(WallViewActivity.this, "Image is not loaded yet.", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(WallViewActivity.this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        dialog.setContentView(R.layout.dialog_apply);
        // Copying the window's current attributes first means only size and gravity change;
        // requireNonNull throws if the dialog has no window.
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START | Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        // Replaces the default dialog background so that only the layout's own views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView home_wall_txt = dialog.findViewById(R.id.home_wall_txt);
        TextView lock_wall_txt = dialog.findViewById(R.id.lock_wall_txt);
        TextView both_wall_txt = dialog.findViewById(R.id.both_wall_txt);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        // The check at the top keeps the sheet closed until Glide has shown a bitmap, so the cast
        // holds.
        BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();
        // The bitmap is taken once, when the sheet opens, and all three choices apply this same
        // object.
        Bitmap bitmap = drawable.getBitmap();

        home_wall_txt.setOnClickListener(view -> {
            try {
                // A null crop hint uses the whole bitmap, and FLAG_SYSTEM targets the home screen.
                // The IOException is rethrown unchecked, so dismiss and the toast run only after
                // setBitmap succeeds.
                wallpaperManager.setBitmap(bitmap, null, true,  WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            dialog.dismiss();
            Toast.makeText(WallViewActivity.this, "Home Screen wallpaper changed.", Toast.LENGTH_SHORT).show();
        });

        lock_wall_txt.setOnClickListener(view -> {

            try {
                // FLAG_LOCK changes only the lock screen wallpaper.
                wallpaperManager.setBitmap(bitmap, null, true,  WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            dialog.dismiss();
            Toast.makeText(WallViewActivity.this, "Lock Screen wallpaper changed.", Toast.LENGTH_SHORT).show();
        });

        both_wall_txt.setOnClickListener(view -> {
            try {
                // OR-ing both flags sets home and lock screens in one call.
                wallpaperManager.setBitmap(bitmap, null, true,  WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            dialog.dismiss();
            Toast.makeText(WallViewActivity.this, "Home & Lock Screen wallpaper changed.", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Shows a full-width sheet at the bottom, then loads the similar wallpapers into it.
     */
    public void SimilarDialog() {
        final Dialog dialog = new Dialog(WallViewActivity.this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        dialog.setContentView(R.layout.dialog_similar);
        params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // This must be looked up after setContentView and before SimilarWallpaper, which uses
        // similar_rv immediately.
        similar_rv = dialog.findViewById(R.id.similar_rv);
        SimilarWallpaper();
    }

    private void SimilarWallpaper() {

        // A fresh list and a horizontal layout manager are created on each call, so every dialog
        // starts empty.
        similarArrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(WallViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        similar_rv.setLayoutManager(layoutManager);

        String SimilarURL = ServerUrl + "SimilarWallpaper.php";
        // Posts pid and keyword as form fields. The response must be a JSON array of objects that
        // each carry all ten string keys read below.
        final StringRequest SimilarStrRequest = new StringRequest(Request.Method.POST, SimilarURL, response -> {
            try {
                similarArrayList.clear();
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObject = array.getJSONObject(i);
                    // getString throws if any key is missing. That jumps to the catch block, so
                    // the adapter is never set and the rows parsed so far are not shown.
                    WALL wall = new WALL(itemObject.getString("pid"), itemObject.getString("title"), itemObject.getString("image"), itemObject.getString("times"),
                            itemObject.getString("genres"), itemObject.getString("stream"), itemObject.getString("keyword"), itemObject.getString("publish"),
                            itemObject.getString("visited"), itemObject.getString("views"));

                    similarArrayList.add(wall);
                }

                // The adapter is built only after the whole array has parsed, with one new adapter
                // per response.
                similarWallAdapter = new SimilarWallAdapter(WallViewActivity.this, similarArrayList);
                similar_rv.setAdapter(similarWallAdapter);

                // An empty array "[]" hides the list instead of showing an empty strip.
                if (similarArrayList.isEmpty()) {
                    similar_rv.setVisibility(View.GONE);
                } else {
                    similar_rv.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged, and the list keeps whatever visibility it had
                // before.
                e.printStackTrace();
            }
        }, error -> {
            // On a network or HTTP error the list is emptied and hidden.
            similarArrayList.clear();
            similar_rv.setVisibility(View.GONE);
        }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body and sends these entries
                // form-encoded.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pid", pid);
                params.put("keyword", keyword);
                return params;
            }
        };
        VolleyQueue.get(WallViewActivity.this).add(SimilarStrRequest);
    }
}
