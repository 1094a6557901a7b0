package com.renrotro.brojo.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context and kept
 * for the life of the process, so requests share its dispatcher threads and cache.
 */
public class VolleyQueue {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue get(Context context) {
        // synchronized makes concurrent first calls create just one queue. The application context
        // keeps no Activity alive.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
