/*
 * Start screen where a user enters a phone number, which is checked locally and then sent to the
 * login call. The callback decides the next screen: a body with success true leads to
 * verification, and a 404 leads to registration. Network, 400 and other errors show a retry toast.
 * On both forward paths the number is first stored in Config.phoneNumber so the next screen can
 * read it. The loading indicator shown before the call is hidden in complete.
 */
package ir.torrafen.itaxi.activity;

import android.content.Intent;
import android.net.Uri;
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

public class IntroActivity extends YActivity {

    @BindView(R.id.phoneNumber)
    EditText phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ySetup(true);
        yCreate();
    }

    private void yCreate() {

        // Binding must run after setContentView in onCreate, since it looks up views by id in the
        // inflated layout; phoneNumber stays null until then.
        ButterKnife.bind(self);


    }

    @OnClick(R.id.termsAndConditions)
    void openTermsAndConditions() {
        // Hands the terms page URL to the system, which picks an app able to view it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.rideapp.example/tos"));
        startActivity(browserIntent);
    }

    @OnClick(R.id.continueBtn)
    void submit() {

        YAnalytics.log("introViewContinueButtonTapped");

        final String phone = phoneNumber.getText().toString();
        YAnalytics.log("login");
        // Accepts exactly eleven digits beginning with 09: 09123456789 passes, while 9123456789
        // (ten digits) or +989123456789 fail and only show a toast, with no network call.
        if(phone.matches("^(09)([0-9]{9})$")) {
            self.yShowLoading();
            Api.login(self,phone,new ApiCleanCallback(self) {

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
                    // A 404 from login is taken to mean the number is not registered yet; onError
                    // repeats the same handling, so either callback route reaches registration.
                    Config.phoneNumber = phone;
                    YNavigation.launchActivity(self, RegisterActivity.class);
                }

                @Override
                public void onOtherError(String result, int httpStatus) {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }

                @Override
                public void onError(String result, int httpStatus) {
                    if (httpStatus == 404) {
                        Config.phoneNumber = phone;
                        YNavigation.launchActivity(self, RegisterActivity.class);
                    } else {
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }
                }

                @Override
                public void success(String result) {
                    YJsonObject info = new YJsonObject(result);

                    // A response without success true is treated as a failure; nothing is stored
                    // and the user stays on this screen.
                    if(info == null || !info.getBoolean("success")){
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                        YAnalytics.log("login", "Success", false);
                        return;
                    }

                    Config.phoneNumber = phone;
                    // a login: Verify's resend sends user/login, whatever a registration stored
                    YMemory.put("fromRegister", false);
                    YNavigation.launchActivity(self, VerifyActivity.class);
                    YAnalytics.log("login", "Success", true);

                }

                @Override
                public void complete() {
                    self.yHideLoading();
                }
            });

        } else {
            YToaster.shortToast(self, "شماره تلفن وارد شده معتبر نیست");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        YAnalytics.log("pageView", "Page", "Intro");
    }

}
