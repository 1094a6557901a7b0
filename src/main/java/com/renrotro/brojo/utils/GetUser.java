/*
 * Looks up the profile tied to this device's ANDROID_ID through GetProfile.php and copies fourteen
 * of its string fields into the app's preferences file. GetProfile returns at once, and the stored
 * values change only when a well-formed response arrives. A network error is ignored, and any
 * profile stored earlier stays in place.
 */
package com.renrotro.brojo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renrotro.brojo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUser {

    public static void GetProfile(Context context) {
        String UserLDB = context.getResources().getString(R.string.UserLDB);
        // ANDROID_ID is a per-device value that the platform provides; on Android 8 and later it
        // also differs by app signing key and user. It is sent as UserDevice.
        String DeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences sh = context.getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        String ServerUrl = sh.getString("ServerUrl", "");

        String ContentUrl = ServerUrl + "GetProfile.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, ContentUrl, response -> {
            try {
                JSONArray array = new JSONArray(response);
                // Each row overwrites the same keys, so with several rows the last one wins. An
                // empty array leaves any earlier profile untouched.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject profile = array.getJSONObject(i);

                    final String uid = profile.getString("uid");
                    final String name = profile.getString("name");
                    final String about = profile.getString("about");
                    final String page = profile.getString("page");
                    final String domain = profile.getString("domain");
                    final String photo = profile.getString("photo");
                    final String wall = profile.getString("wall");
                    final String status = profile.getString("status");
                    // The JSON key "mobile" is stored under the preference key "getMobile", so
                    // readers must use that name.
                    final String getMobile = profile.getString("mobile");
                    final String type = profile.getString("type");
                    final String fb = profile.getString("fb");
                    final String yt = profile.getString("yt");
                    final String ig = profile.getString("ig");
                    // All fields are read before any edit starts, so a row with a missing key
                    // throws and stores nothing. Rows before it stay saved.
                    final String eml = profile.getString("eml");

                    SharedPreferences sharedPreferences = context.getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = sharedPreferences.edit();

                    myEdit.putString("uid", uid);
                    myEdit.putString("name", name);
                    myEdit.putString("about", about);
                    myEdit.putString("page", page);
                    myEdit.putString("domain", domain);
                    myEdit.putString("photo", photo);
                    myEdit.putString("wall", wall);
                    myEdit.putString("status", status);
                    myEdit.putString("getMobile", getMobile);
                    myEdit.putString("type", type);
                    myEdit.putString("fb", fb);
                    myEdit.putString("yt", yt);
                    myEdit.putString("ig", ig);
                    myEdit.putString("eml", eml);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    myEdit.apply();
                }

            } catch (JSONException e) {
                // Malformed JSON is only logged.
                e.printStackTrace();
            }
        }, error -> {
        })
        {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The only field sent is the device's ANDROID_ID.
                params.put("UserDevice", DeviceID);
                return params;
            }
        };
        VolleyQueue.get(context).add(stringRequest);
    }
}
