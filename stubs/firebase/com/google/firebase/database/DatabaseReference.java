// Stand-in for the Firebase Realtime Database SDK (not served here): the root of the tree, read
// once with GET <url>/.json on a thread of its own; the listener is called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONTokener;

public class DatabaseReference {
    private final String url;

    DatabaseReference(String url) {
        this.url = url;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "/.json").openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
                Object tree = new JSONTokener(body.toString(StandardCharsets.UTF_8.name())).nextValue();
                main.post(() -> listener.onDataChange(new DataSnapshot(tree)));
            } catch (Exception e) {
                // Any failure cancels the read here, network loss too; the SDK waits out network
                // loss and cancels only when the server refuses the read.
                main.post(() -> listener.onCancelled(new DatabaseError()));
            }
        }).start();
    }
}
