// Stand-in for com.google.firebase.iid.FirebaseInstanceId of Firebase (iid).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives this install's push token: a random UUID made once and kept in the application's
 * SharedPreferences ("firebase-iid"). Callers pass no context, so the application is taken from
 * ActivityThread.currentApplication(); without one the token lasts for the process only.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            SharedPreferences preferences = preferences();
            token = preferences == null ? null : preferences.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (preferences != null) preferences.edit().putString("token", token).apply();
            }
        }
        return token;
    }

    private static SharedPreferences preferences() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application == null ? null : application.getSharedPreferences("firebase-iid", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
