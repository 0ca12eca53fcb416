// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of Firebase (iid).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that calls onTokenRefresh() when started with action
 * com.google.firebase.INSTANCE_ID_EVENT.
 */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
