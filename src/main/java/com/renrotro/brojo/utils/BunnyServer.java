/*
 * Fetches a storage zone, access key and CDN URL for this app from GetBunnyKey.php and caches them
 * in the same preferences file that holds ServerUrl. GetKeyZone returns as soon as the request is
 * queued, so the values appear in preferences only after the response is parsed. A network error
 * is ignored and leaves any earlier values in place.
 */
package com.renrotro.brojo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renrotro.brojo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BunnyServer {

    public static void GetKeyZone(Context context) {
        final String APK = context.getResources().getString(R.string.apk);
        final String UserLDB = context.getResources().getString(R.string.UserLDB);
        SharedPreferences sh = context.getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        String ServerUrl = sh.getString("ServerUrl", "");

        // ServerUrl must already be stored, or this URL is just the script file name.
        String ContentUrl = ServerUrl + "GetBunnyKey.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, ContentUrl, response -> {
            try {
                JSONArray array = new JSONArray(response);
                // Every element writes the same three keys, so with several elements the last one
                // wins. An empty array stores nothing.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject keyZone = array.getJSONObject(i);

                    final String StoreZone = keyZone.getString("StoreZone");
                    final String AccessKey = keyZone.getString("AccessKey");
                    final String CdnUrl = keyZone.getString("CdnUrl");

                    SharedPreferences sharedPreferences = context.getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = sharedPreferences.edit();

                    myEdit.putString("StoreZone", StoreZone);
                    myEdit.putString("AccessKey", AccessKey);
                    myEdit.putString("CdnUrl", CdnUrl);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    myEdit.apply();
                }

            } catch (JSONException e) {
                // If any element lacks a key, parsing stops here, and the elements before it are
                // already saved.
                e.printStackTrace();
            }
        }, error -> {
        })
        {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The app identifier from R.string.apk is the only field sent.
                params.put("APK", APK);
                return params;
            }
        };
        VolleyQueue.get(context).add(stringRequest);
    }

}
