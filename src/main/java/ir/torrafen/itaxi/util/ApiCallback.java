/*
 * Callback contract for one API call's outcomes: success, connectivity failures, HTTP 400/404 and
 * other errors, and completion.
 */
package ir.torrafen.itaxi.util;

public interface ApiCallback {

    void success(String response);
    void onNoInternet();
    void onNetworkError();
    void onOtherError(String errorResponse, int responseCode);
    void complete();
    void on400(String response);
    void on404(String response);
}
