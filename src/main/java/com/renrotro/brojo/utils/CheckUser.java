/*
 * Reports this install to CheckUser.php with the app name, the device and handset values from
 * preferences, and a timestamp taken at the moment of the call. The response and any error are
 * both ignored, so calling this has no local effect.
 */
package com.renrotro.brojo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.renrotro.brojo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CheckUser {

    public static void Profile(Context context) {
        String UserLDB = context.getResources().getString(R.string.UserLDB);
        String Apps = context.getResources().getString(R.string.apps);

        Calendar calendar = Calendar.getInstance();
        // The pattern gives a two-digit day, an abbreviated stand-alone month name, a two-digit
        // year and a 12-hour time with AM/PM marker. Because it uses the default locale, the month
        // and marker text vary by locale.
        SimpleDateFormat SDF = new SimpleDateFormat("dd LLL yy hh:mm aa");
        final String joined = SDF.format(calendar.getTime());
        SharedPreferences sh = context.getSharedPreferences(UserLDB, Context.MODE_PRIVATE);
        String ServerUrl = sh.getString("ServerUrl", "");
        // Both values default to empty strings if they were never stored, and are then sent empty.
        final String handset = sh.getString("handset", "");
        final String device = sh.getString("device", "");

        String ContentUrl = ServerUrl + "CheckUser.php";
        // Both callbacks are empty, so the server's answer is never read.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, ContentUrl, response -> {
        }, error -> {
        }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("apps", Apps);
                params.put("device", device);
                params.put("created", joined);
                params.put("handset", handset);
                return params;
            }
        };
        VolleyQueue.get(context).add(stringRequest);
    }
}
