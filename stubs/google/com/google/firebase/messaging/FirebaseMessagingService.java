// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase (messaging).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * A service that, started with action com.google.firebase.MESSAGING_EVENT, hands the intent's
 * String extras to onMessageReceived as the message data, on the main thread.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
