// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase (messaging).
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: its data as key/value strings.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
