/*
 * A launch screen that records device details and a messaging token in the UserLDB preferences,
 * then reads the Firebase Realtime Database root once to get the app and server addresses.
 * GetDeviceInfo runs first, then GetServerURL stores AppUrl, AppVersion and ServerUrl under those
 * preference names, which the series screen later reads. The dashboard opens only when that read
 * finds the expected node. In any other case a toast is shown and the user stays on this screen.
 */
package com.renrotro.brojo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Objects;

public class StartScreen extends AppCompatActivity {
    String UserLDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_screen);
        UserLDB = getResources().getString(R.string.UserLDB);
        GetDeviceInfo();
        GetServerURL();
    }

    private void GetServerURL() {
        // addListenerForSingleValueEvent delivers the root's value once and then detaches, so
        // later database changes cannot open the dashboard again.
        DatabaseReference RootRef = FirebaseDatabase.getInstance().getReference();
        RootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String FireBase = getResources().getString(R.string.FireBase);
                // The node name comes from a string resource. Each of the three children under it
                // must exist, or requireNonNull throws before anything is saved.
                if (dataSnapshot.child(FireBase).exists()) {
                    String AppUrl = Objects.requireNonNull(dataSnapshot.child(FireBase).child("AU").getValue()).toString();
                    String AppVersion = Objects.requireNonNull(dataSnapshot.child(FireBase).child("AV").getValue()).toString();
                    String HostingUrl = Objects.requireNonNull(dataSnapshot.child(FireBase).child("HU").getValue()).toString();
                    SharedPreferences sharedPreferences = getSharedPreferences(UserLDB, MODE_PRIVATE);
                    @SuppressLint("CommitPrefEdits") SharedPreferences.Editor myEdit = sharedPreferences.edit();
                    myEdit.putString("AppUrl", AppUrl);myEdit.putString("AppVersion", AppVersion);myEdit.putString("ServerUrl", HostingUrl);
                    myEdit.apply();
                    DashBoard();
                } else {
                    Toast.makeText(StartScreen.this, "Server Connection Issue", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(StartScreen.this, "Connection Issue", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void GetDeviceInfo() {
        String model = Build.MODEL;
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        String brand = Build.MANUFACTURER;
        String os = Build.VERSION.RELEASE;
        // With brand B, model M, SDK 34 and release 14 this gives "B M S34 A14".
        String myHandset = brand + " " + model + " S" + sdk + " A" + os;
        String DeviceID =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sharedPreferences = getSharedPreferences(UserLDB, MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor myEdit = sharedPreferences.edit();
        myEdit.putString("handset", myHandset);myEdit.putString("device", DeviceID);myEdit.apply();
        // The token arrives after the first apply, so it is written by a second apply on the same
        // editor. It can land after the dashboard has already opened.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token request has no result to read
            if (!task.isSuccessful()) {
                return;
            }
            String token = task.getResult();  myEdit.putString("token", token); myEdit.apply();
        });
    }

    private void DashBoard() {
        Intent mainIntent = new Intent(StartScreen.this, AdvancedActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        // Finishing removes the start screen, so Back from the dashboard does not return here.
        finish();
    }
}
