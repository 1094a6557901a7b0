// Stand-in for the Firebase Realtime Database SDK (not served here): a read that failed.
package com.google.firebase.database;

/**
 * Carries no code or message, unlike the SDK's DatabaseError.
 */
public class DatabaseError {

    DatabaseError() {
    }
}
