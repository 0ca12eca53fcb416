/*
 * Passes connectivity changes on to the map screen. Each broadcast checks for internet access and
 * calls the connected or disconnected handler on the current map activity, and does nothing when
 * no map activity is set.
 */
package ir.torrafen.itaxi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.torrafen.itaxi.activity.MapsActivity;
import ir.yooneskh.yutil.network.YNetwork;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (YNetwork.checkHasInternet(context)) {
            if (MapsActivity.thisActivity != null) {
                MapsActivity.thisActivity.onNetworkConnected();
            }
        } else {
            if (MapsActivity.thisActivity != null) {
                MapsActivity.thisActivity.onNetworkDisconnected();
            }
        }
    }
    
}
