/*
 * Runs the phone-verification step: it shows the stored phone number and lets the user resend a
 * code or submit a six-digit code, which it can also fill in and submit on its own from an
 * incoming SMS. Resend calls Api.register or Api.login, depending on a "fromRegister" flag kept in
 * YMemory. Submit calls Api.verify with the phone number from Config, the entered code and the
 * device id. On a successful verify, the token, user type, names and phone number are written to
 * Config and YDatabase, and MapsActivity is launched. Each request shows a loading indicator that
 * the callback's complete() hides.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class VerifyActivity extends YActivity implements OTPListener {

  @BindView(R.id.verifyCode)
  EditText code;

  @BindView(R.id.txtPhoneNumber)
  TextView txtPhoneNumber;

  /**
   * Re-read from YMemory on each resend tap, with its current value passed as the default, so it
   * starts out false.
   */
  boolean fromRegister;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verify);

    ySetup(true);
    ySetupToolbar();
    ySetTitle("");
    yShowUpArrow();
    // Registers this activity with the SMS reader so incoming message text arrives in otpReceived.
    OtpReader.bind(this,"+98");
    yCreate();
  }

  private void yCreate() {
    // Must run before code or txtPhoneNumber are used; it also wires the @OnClick methods to
    // resendCodeButton and verifyCodeButton.
    ButterKnife.bind(self);

    txtPhoneNumber.setText(String.valueOf(Config.phoneNumber));
  }

  @OnClick(R.id.resendCodeButton)
  void resendVerifyCode() {
    YAnalytics.log("resendCodeButtonTapped");
    // A user who came from registration asks for a new code through register with the names in
    // Config; everyone else goes through login with only the phone number.
    fromRegister = YMemory.get("fromRegister", fromRegister);
    if(fromRegister) {
      yShowLoading();
      Api.register(self, Config.fname, Config.lname, Config.phoneNumber, new ApiCleanCallback(self) {
        @Override
        public void onNoInternet() {
        }

        @Override
        public void onNetworkError() {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void on400(String result) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void on404(String result) {
        }

        @Override
        public void onOtherError(String result, int status) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void onError(String error, int serverResponseCode) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void success(String result) {
          YJsonObject data = new YJsonObject(result);
          if (data == null || !data.getBoolean("success")) {
            YToaster.shortToast(self, getString(R.string.problem_retry));
            YAnalytics.log("resend", "Success", false);
          } else {
            // Keeps the flag set, so later resends also take the register path.
            YMemory.put("fromRegister", true);
            YAnalytics.log("resend", "Success", true);
          }
        }

        @Override
        public void complete() {
          self.yHideLoading();
        }
      });
    }else{
      yShowLoading();
      Api.login(self, Config.phoneNumber, new ApiCleanCallback(self) {
        @Override
        public void onNoInternet() {

        }

        @Override
        public void onNetworkError() {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void on400(String result) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void on404(String result) {

        }

        @Override
        public void onOtherError(String result, int status) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void onError(String error, int serverResponseCode) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void success(String result) {
          YJsonObject info = new YJsonObject(result);
          if (info != null && info.getBoolean("success"))
            YAnalytics.log("resend", "Success", true);
          else {
            YToaster.shortToast(self, getString(R.string.problem_retry));
            YAnalytics.log("resend", "Success", false);
          }
        }

        @Override
        public void complete() {
          self.yHideLoading();
        }
      });
    }
  }

  @OnClick(R.id.verifyCodeButton)
  void submit() {
    YAnalytics.log("verifyCodeButtonTapped");
    String vcode = code.getText().toString();
    // Only the length is checked: "12345" is rejected here without a request, while any six
    // characters are sent to the server.
    if (vcode.length() != 6)
      YToaster.shortToast(self, "طول کد وارد شده باید 6 رقم باشد");
    else {
      YAnalytics.log("verify");
      yShowLoading();
      Api.verify(self, Config.phoneNumber, vcode, U.getDeviceId(self), new ApiCleanCallback(self) {
        @Override
        public void onNoInternet() {
        }

        @Override
        public void onNetworkError() {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void on400(String result) {
          // A 400 response means a wrong code, and onError below handles serverResponseCode 400
          // the same way, so both paths show the same message.
          YToaster.shortToast(self, "کد عبور وارد شده صحیح نمی باشد");
        }

        @Override
        public void on404(String result) {
        }

        @Override
        public void onOtherError(String result, int status) {
          YToaster.shortToast(self, getString(R.string.problem_retry));
        }

        @Override
        public void onError(String error, int serverResponseCode) {
          if (serverResponseCode == 400) {
            YToaster.shortToast(self, "کد عبور وارد شده صحیح نمی باشد");
          }else{
            YToaster.shortToast(self, getString(R.string.problem_retry));
          }
        }

        @Override
        public void success(String result) {
          YJsonObject data = new YJsonObject(result);
          if (data != null && data.getBoolean("success")) {

            // The token is kept both in Config for the running process and in YDatabase under
            // "_token"; userType and the names follow the same pattern.
            Config.token = data.getString("token");
            YDatabase.put("_token", data.getString("token"));

            Config.userType = data.getString("userType");
            YDatabase.put("_userType", Config.userType);

            YDatabase.put("_phoneNumber", Config.phoneNumber);
            YAnalytics.log("verify", "Success", true);

            Config.fname = data.getString("firstName");
            Config.lname = data.getString("lastName");
            YDatabase.put("_fname", Config.fname);
            YDatabase.put("_lname", Config.lname);

            // Leaves verification only after every value above has been stored.
            YNavigation.launchActivityClearing(self, MapsActivity.class);
          } else {
            YToaster.shortToast(self, getString(R.string.problem_retry));
            YAnalytics.log("verify", "Success", false);
          }
        }

        @Override
        public void complete() {
          self.yHideLoading();
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    YAnalytics.log("pageView", "Page", "Verify");
  }

  @Override
  public void otpReceived(String messageText) {
    // Takes the first run of digits in the SMS, so for "Code: 482913 valid" the number is
    // "482913".
    String number = extractNumber(messageText);
    Log.e("otp","the number length is : " +number.length());

    // A digit run of any other length is ignored and the field is left untouched.
    if(number.length()==6){
      code.setText(number);
      // submit reads the code back from the EditText, so the text set above is what gets sent, 500
      // ms later.
      YConcurrent.runDelayed(new Runnable() {
        @Override
        public void run() {
          submit();
        }
      }, 500);
    }
  }


  /**
   * Returns the first run of consecutive digits in str, or "" for null, empty or digit-free input.
   * For "ab12cd34" the loop collects "12" and stops at 'c'. Character.isDigit also accepts
   * non-ASCII digits, so those are kept as well.
   */
  public static String extractNumber(final String str) {
    if(str == null || str.isEmpty()) return "";

    StringBuilder sb = new StringBuilder();
    boolean found = false;
    for(char c : str.toCharArray()){
      if(Character.isDigit(c)){
        sb.append(c);
        found = true;
      } else if(found){
        // If we already found a digit before and this char is not a digit, stop looping
        break;
      }
    }
    return sb.toString();
  }
}
