/*
 * Registration screen that checks the first and last names typed by the user and sends them with
 * Config.phoneNumber to Api.register. onCreate sets the layout and then binds the fields and the
 * submit handler, and submit needs both fields to be bound. A response whose "success" flag is
 * true sends the user on to VerifyActivity; the names reach that screen through Config and the
 * "fromRegister" flag through YMemory. Every other outcome shows a retry toast or nothing at all.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonObject;

public class RegisterActivity extends YActivity {

   /**
    * Null until ButterKnife.bind in yCreate fills it from R.id.fname; lname below follows the same
    * rule.
    */
   @BindView(R.id.fname)
   EditText _fname = null;

   @BindView(R.id.lname)
   EditText _lname = null;

   @Override
   protected void onCreate (Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_register);

      ySetup(true);

      ySetupToolbar();
      ySetTitle("");
      yShowUpArrow();

      yCreate();
   }

   private void yCreate () {
      // Binds the two fields and the @OnClick handler to this activity's views. It runs after
      // setContentView in onCreate, so the ids can be found.
      ButterKnife.bind(self);
   }

   /**
    * Called when the view with id R.id.submit is tapped, once binding is done.
    */
   @OnClick(R.id.submit)
   void submit () {
      YAnalytics.log("registerButtonTapped");

      String fName = _fname.getText().toString();
      String lName = _lname.getText().toString();
      // Both names need at least three characters: "Al" is rejected and "Ali" passes. Spaces count
      // too, so three spaces pass.
      if (fName.length() > 2 && lName.length() > 2) {
         if (!_fname.equals("") && !_lname.equals("")) {
            YAnalytics.log("register");
            // The loading indicator shown here is hidden again in complete().
            yShowLoading();
            Api.register(self, fName, lName, Config.phoneNumber, new ApiCleanCallback(self) {

               @Override
               public void onNoInternet () {
               }

               @Override
               public void onNetworkError () {
                  YToaster.shortToast(self, getString(R.string.problem_retry));
               }

               @Override
               public void on400 (String message) {
                  YToaster.shortToast(self, getString(R.string.problem_retry));
               }

               @Override
               public void on404 (String message) {

               }

               @Override
               public void onOtherError (String message, int responseCode) {
                  YToaster.shortToast(self, getString(R.string.problem_retry));
               }

               @Override
               public void onError (String result, int responseCode) {
                  YToaster.shortToast(self, getString(R.string.problem_retry));
               }

               @Override
               public void success (String result) {
                  YJsonObject json = new YJsonObject(result);
                  // Only a true "success" flag counts; a missing or false flag shows the retry
                  // toast and logs the register event with false.
                  if (json != null && json.getBoolean("success")) {
                     // The flag and the names (VerifyActivity's resend sends them) are stored
                     // before VerifyActivity is launched, so they are in place when that screen
                     // starts.
                     YMemory.put("fromRegister",true);
                     Config.fname = fName;
                     Config.lname = lName;
                     YNavigation.launchActivity(self, VerifyActivity.class);
                     YAnalytics.log("register", "Success", true);
                  } else {
                     YToaster.shortToast(self, getString(R.string.problem_retry));
                     YAnalytics.log("register", "Success", false);
                  }
               }

               @Override
               public void complete () {
                  self.yHideLoading();
               }
            });
         } else {
            YToaster.shortToast(self, "نام یا نام خانوادگی نباید خالی باشد");
         }
      } else {
         // Shown when either name has two or fewer characters.
         YToaster.shortToast(self, "اطلاعات باید بیشتر از 2 کاراکتر باشند");
      }
   }

   @Override
   protected void onResume () {
      super.onResume();
      // Logs a page view each time the screen comes back to the foreground, not only on first
      // creation.
      YAnalytics.log("pageView", "Page", "Register");
   }
}
