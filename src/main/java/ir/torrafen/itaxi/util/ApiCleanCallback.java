/*
 * Adapts ApiCallback so that 400, 404 and every other error code go through one onErrorBase
 * method. On a 403 it first asks the user to log in again and restarts at IntroActivity, then
 * passes the error to the subclass's onError.
 */
package ir.torrafen.itaxi.util;

import android.content.Context;

import ir.torrafen.itaxi.activity.IntroActivity;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;

public abstract class ApiCleanCallback implements ApiCallback {

    /**
     * Used by the toast and the activity launch on a 403.
     */
    Context context;

    public ApiCleanCallback(Context context){
        this.context = context;
    }

    @Override
    public void on400(String response){
        onErrorBase(response, 400);
    }

    @Override
    public void on404(String response){
        onErrorBase(response, 404);
    }

    @Override
    public void onOtherError(String errorResponse, int responseCode){
        onErrorBase(errorResponse, responseCode);
    }

    public void onErrorBase(String response, int responseCode){
        // A 403 still reaches onError after the redirect, so subclasses see it too.
        if(responseCode == 403){
            YToaster.shortToast(context, "لطفا دوباره وارد شوید");
            YNavigation.launchActivityClearing(context, IntroActivity.class);
        }
        onError(response, responseCode);
    }

    public abstract void onError(String errorResponse, int responseCode);
    public abstract void success(String response);
    public abstract void onNoInternet();
    public abstract void onNetworkError();
    public abstract void complete();

}
