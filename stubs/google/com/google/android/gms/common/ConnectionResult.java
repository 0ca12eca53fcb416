// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (common).
package com.google.android.gms.common;

/**
 * Why a connection failed; the stand-in client never fails, so none is ever made.
 */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
