/*
 * Stores each refreshed Firebase instance ID token in the static Config.firebaseToken field after
 * logging it; a refresh does nothing else.
 */
package ir.torrafen.itaxi.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ir.torrafen.itaxi.util.Config;

public class FirebaseTokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("313 firebase", "Refreshed token: " + refreshedToken);
        Config.firebaseToken = refreshedToken;
    }
}
