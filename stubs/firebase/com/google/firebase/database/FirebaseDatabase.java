// Stand-in for the Firebase Realtime Database SDK (not served here): the database at the app's
// firebase_database_url string, read over the database's REST form.
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        // A new object on each call; the SDK keeps one per app.
        return new FirebaseDatabase(context.getString(id));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url);
    }
}
