/*
 * Shows the activity_favorite layout and nothing else; no data is loaded and no listeners are set.
 */
package com.renrotro.brojo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
    }
}
