/*
 * Gates entry to the app. If MapsActivity.thisActivity is already set, it reopens that screen at
 * once. Otherwise it sets up storage, analytics and crash reporting and refreshes the Firebase
 * token. On every resume it checks, in order, the Google Play flag, internet access, GPS and the
 * app version through Api.checkVersion. Once these pass, gotoNext loads the saved session from
 * YDatabase into Config. It then opens IntroActivity when there is no token, or calls
 * getNewSession to exchange the token for a new one before MapsActivity opens. The fields dialog
 * and locationDialog hold the pending internet and GPS dialogs, and beginChecks dismisses both
 * before it checks again.
 */
package ir.torrafen.itaxi.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.service.FirebaseTokenService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YSocial;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.analytic.FabricCrashlytics;
import ir.yooneskh.yutil.analytic.FirebaseAnalytic;
import ir.yooneskh.yutil.analytic.IYAnalytic;
import ir.yooneskh.yutil.analytic.KeenAnalytics;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.database.YHawkDatabase;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.dialog.YDialoger;
import ir.yooneskh.yutil.json.YJsonObject;
import ir.yooneskh.yutil.network.YNetwork;

public class SplashActivity extends YActivity {

   /**
    * Holds the internet dialog while it waits for the user. It is set back to null when the user
    * is sent to a settings screen, so the next onResume runs the checks again.
    */
   MaterialDialog dialog = null;
   MaterialDialog locationDialog;

   @Override
   protected void onCreate (Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // the map screen is already running, so go straight back to it
      if (MapsActivity.thisActivity != null) {
         YNavigation.launchActivity(self, MapsActivity.class);
         self.finish();
      } else {

         // Crash reporting starts only on the fresh-start path; the redirect path above skips all
         // setup.
         Fabric.with(this, new Crashlytics());

         setContentView(R.layout.activity_splash);

         ySetup(true);

         yCreate();

      }
   }

   public static void configure (Context context) {
      // The storage and analytics backends are assigned before the init calls below, which run on
      // whatever these static fields hold at that moment.
      YDatabase.database = new YHawkDatabase();

      YAnalytics.analytics = new IYAnalytic[] { new KeenAnalytics(), new FabricCrashlytics(), new FirebaseAnalytic() };

      YDatabase.init(context);
      YAnalytics.init(context, "in the manifest");

   }

   private void yCreate () {
      configure(self);
      YAnalytics.log("appOpened");
      // Logs the Android release, screen dpi and CPU architecture at error level under the tag
      // "splash".
      Log.e("splash", getAndroidRelease() + "");
      Log.e("splash", getPhoneDensityDpi() + "");
      Log.e("splash", getPhoneCPUArch() + "");


      FirebaseTokenService firebaseTokenService = new FirebaseTokenService();
      // Runs the token service's refresh handler once, directly, during startup.
      firebaseTokenService.onTokenRefresh();
   }

   @Override
   protected void onResume () {
      super.onResume();

      // onResume also runs on return from a settings screen. The checks restart only when no
      // internet dialog is pending. The GPS dialog sits in locationDialog, so it never blocks a
      // restart.
      if (dialog == null) {
         beginChecks();
      }
   }

   private void beginChecks () {
      // When the "no-google-play" memory flag is set (default false), only this dialog is shown.
      // Its button opens the dialer and finishes the splash, so no other check runs.
      if (YMemory.get("no-google-play", false)) {
         YAnalytics.log("noGooglePlay");
         YDialoger.ok(self, "گوگل پلی سرویس موجود نیست",
                 "برای اجرای برنامه به گوگل پلی سرویس نیاز است. لطفا با پشتیبانی تماس بگیرید.",
                 new Runnable() {
                    @Override
                    public void run () {
                       final Intent intent = new Intent(Intent.ACTION_DIAL);
                       intent.setData(Uri.parse("tel:00000000000"));
                       self.startActivity(intent);
                       self.finish();
                    }
                 });
      } else {
         // beginChecks is also called from the dialog buttons, so any dialog still open is hidden,
         // cancelled and dropped before the checks run again.
         if (dialog != null) {
            dialog.hide();
            dialog.cancel();
            dialog = null;
         }

         if (locationDialog != null) {
            locationDialog.hide();
            locationDialog.cancel();
            locationDialog = null;
         }

         // The checks stop at the first failure: no internet shows the choice dialog, GPS off
         // shows the location dialog, and only when both pass is the version checked.
         if (!YNetwork.checkHasInternet(self)) {
            // The first button leads to the Wi-Fi settings and the second to the mobile data
            // settings. Each button checks again first: if internet came back in the meantime, it
            // restarts the checks instead of opening settings.
            dialog = YDialoger.twoChoice(self, "اتصال به اینترنت", "به کدام روش به اینترنت متصل می شوید؟", "وای فای", new Runnable() {
               @Override
               public void run () {
                  if (!YNetwork.checkHasInternet(self)) {
                     openInternetScreen();
                     // Clearing the field here lets onResume restart the checks when the user
                     // comes back from the settings screen.
                     dialog = null;
                  } else {
                     beginChecks();
                  }
               }
            }, "اینترنت سیم کارت", new Runnable() {
               @Override
               public void run () {
                  if (!YNetwork.checkHasInternet(self)) {
                     openSimcardInternetScreen();
                     dialog = null;
                  } else {
                     beginChecks();
                  }
               }
            });
         } else {
            if (!YNetwork.checkGPSEnabled(self)) {
               showEnableLocationDialog();
            } else {
               // A failed check shows a toast and runs the checks again after 2000 ms, unless the
               // splash was left meanwhile.
               Api.checkVersion(self, new ApiCleanCallback(self) {
                  @Override
                  public void onNoInternet () {
                     // onNoInternet and onError both forward to onNetworkError, so every failure
                     // of the version check is retried the same way.
                     onNetworkError();
                  }

                  @Override
                  public void onNetworkError () {
                     YToaster.shortToast(self, "مشکل در ارتباط. در حال تلاش دوباره ...");
                     YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run () {
                           if (!self.isFinishing())
                              beginChecks();
                        }
                     }, 2000);
                  }

                  @Override
                  public void onError (String result, int responseCode) {
                     onNetworkError();
                  }

                  @Override
                  public void success (String result) {
                     final YJsonObject data = new YJsonObject(result);
                     // With "updateNeeded" false the flow goes straight on. For a compulsory
                     // update both answers finish the splash, and yes also opens the given url.
                     // For an optional update yes only opens the url, while no goes on to
                     // gotoNext.
                     if (data.getBoolean("updateNeeded")) {
                        if (data.getBoolean("compulsary")) {
                           YDialoger.yesNo(self, "به روز رسانی اجباری", data.getString("updateText"), new Runnable() {
                                   @Override
                                   public void run () {
                                      YSocial.openUrl(self, data.getString("url"));
                                      self.finish();
                                   }
                                },
                                new Runnable() {
                                   @Override
                                   public void run () {
                                      self.finish();
                                   }
                                });
                        } else {
                           YDialoger.yesNo(self, "نسخه جدید", data.getString("updateText"), new Runnable() {
                                   @Override
                                   public void run () {
                                      YSocial.openUrl(self, data.getString("url"));
                                   }
                                },
                                new Runnable() {
                                   @Override
                                   public void run () {
                                      gotoNext();
                                   }
                                });
                        }
                     } else {
                        gotoNext();
                     }
                  }

                  @Override
                  public void complete () {

                  }
               });
            }
         }
      }
   }

   private void openSimcardInternetScreen () {
      Intent intent = new Intent(Intent.ACTION_MAIN);

      ComponentName cn = new ComponentName(
              "com.android.settings",
              "com.android.settings.Settings$DataUsageSummaryActivity");

      intent.setComponent(cn);
      // FLAG_ACTIVITY_NEW_TASK starts the data usage screen of the system settings app in its own
      // task, reached through its explicit component name.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
   }

   private void openInternetScreen () {
      startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
   }

   private void gotoNext () {
      // Each key falls back to "". On a fresh install the token is therefore "", and the user goes
      // to IntroActivity.
      Config.token = YDatabase.get("_token", "");
      Config.userType = YDatabase.get("_userType", "");
      Config.phoneNumber = YDatabase.get("_phoneNumber", "");
      Config.fname = YDatabase.get("_fname", "");
      Config.lname = YDatabase.get("_lname", "");

      if (Config.token.equals("")) {
         YNavigation.launchActivityClearing(self, IntroActivity.class);
      } else {
         getNewSession();
      }
   }

   public void getNewSession () {
      // Any failure but a 403, including a response without success, shows a toast and retries
      // after 2000 ms, with no limit on attempts.
      Api.newSession(self, Config.token, U.getDeviceId(self), new ApiCleanCallback(self) {
         @Override
         public void onNoInternet () {
            YToaster.shortToast(self, "مشکل در ارتباط. در حال تلاش دوباره ...");
            YConcurrent.runDelayed(new Runnable() {
               @Override
               public void run () {
                  getNewSession();
               }
            }, 2000);
         }

         @Override
         public void onNetworkError () {
            YToaster.shortToast(self, "مشکل در ارتباط. در حال تلاش دوباره ...");
            YConcurrent.runDelayed(new Runnable() {
               @Override
               public void run () {
                  getNewSession();
               }
            }, 2000);
         }

         @Override
         public void onError (String result, int responseCode) {
            // A 403 has already sent the user to IntroActivity (ApiCleanCallback): no retry.
            if (responseCode == 403) {
               return;
            }
            YToaster.shortToast(self, "مشکل در ارتباط. در حال تلاش دوباره ...");
            YConcurrent.runDelayed(new Runnable() {
               @Override
               public void run () {
                  getNewSession();
               }
            }, 2000);
         }

         @Override
         public void success (String result) {
            final YJsonObject json = new YJsonObject(result);
            if (json != null && json.getBoolean("success")) {
               // The returned token replaces the old one in memory and is saved under "_token", so
               // the next gotoNext exchanges this new token.
               Config.token = json.getString("token");
               YDatabase.put("_token", json.getString("token"));

               // MapsActivity opens only after a 2850 ms delay, so the splash stays on screen
               // until then.
               YConcurrent.runDelayed(new Runnable() {
                  @Override
                  public void run () {
                     YNavigation.launchActivityClearing(self, MapsActivity.class);
                  }
               }, 2850);
            } else {
               onNetworkError();
            }
         }

         @Override
         public void complete () {
         }
      });
   }

   public void showEnableLocationDialog () {
      // Kept in locationDialog so beginChecks can dismiss it later. Its button opens the location
      // settings while GPS is still off, or restarts the checks once GPS is on.
      locationDialog = YDialoger.ok(self, "موقعیت یاب فعال نیست!", "برای استفاده از این برنامه، موقعیت یاب (جی پی اس) شما باید فعال باشد.", new Runnable() {
         @Override
         public void run () {
            if (!YNetwork.checkGPSEnabled(self)) {
               showLocationScreen();
            } else {
               beginChecks();
            }
         }
      });
   }

   private void showLocationScreen () {
      startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
   }

   private String getAndroidRelease () {
      return Build.VERSION.RELEASE;
   }

   private int getPhoneDensityDpi () {
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      // Scales the density factor by DENSITY_DEFAULT (160) and truncates the result: a density of
      // 2.625 gives 420 and 2.0 gives 320.
      return (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
   }

   private String getPhoneCPUArch () {
      // The JVM's "os.arch" property, for example "aarch64" on a 64-bit ARM device.
      return System.getProperty("os.arch");
   }

   private String generateGooglePlayServiceCode () {
      getAndroidRelease();
      getPhoneDensityDpi();
      getPhoneCPUArch();

      return "";
   }
}
