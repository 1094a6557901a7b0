// Stand-in for the Firebase SDK's FirebaseApp (the SDK is not served here): holds the app's
// context, which FirebaseInitProvider hands in at start, as in the real SDK.
package com.google.firebase;

import android.content.Context;

/**
 * Replaces any earlier app; the SDK returns the first one.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: FirebaseInitProvider did not run");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
