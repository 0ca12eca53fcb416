/*
 * Lets the user top up an account balance. Each time the screen resumes, refreshCharge fetches the
 * balance with Api.getBalance, stores it through Config.setBalance and shows the value read back
 * from Config. The user picks one of six fixed amounts in the spinner. charge parses the number
 * from that label, sends it with Api.chargeAccount and, on a successful answer, opens the returned
 * url. Both requests show a loading indicator that their complete callback hides.
 */
package ir.torrafen.itaxi.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YSocial;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChargeActivity extends YActivity {
    @BindView(R.id.account_balance)
    TextView txtCharge;
    @BindView(R.id.account_charge_spinner)
    Spinner spinner;

    /**
     * Spinner labels, each a number, a space, then the currency word. charge() reads everything
     * before the first space as the amount, so any new entry must keep that form.
     */
    List<String> chargeAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        ySetup(true);
        ySetupToolbar();
        ySetTitle("شارژ حساب");
        yShowUpArrow();
        yCreate();
    }

    private void yCreate() {
        // Must come first: txtCharge and spinner stay null until ButterKnife.bind fills them.
        ButterKnife.bind(self);

        // Placeholder until refreshCharge, run from onResume, gets a successful balance answer.
        txtCharge.setText("0");

        chargeAmount = new ArrayList<>();

        chargeAmount.add("5000 تومان");
        chargeAmount.add("10000 تومان");
        chargeAmount.add("15000 تومان");
        chargeAmount.add("20000 تومان");
        chargeAmount.add("50000 تومان");
        chargeAmount.add("100000 تومان");

        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<>(this,
                        R.layout.spinner_base, chargeAmount);

        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        // The tint is applied to a new drawable built from the background's constant state, and
        // that copy becomes the spinner's background.
        Drawable drawable = spinner.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(getResources().getColor(R.color.textLight), PorterDuff.Mode.SRC_ATOP);
        // View.setBackground exists only from API 16 (Jelly Bean); older releases need the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spinner.setBackground(drawable);
        } else {
            spinner.setBackgroundDrawable(drawable);
        }
    }

    @OnClick(R.id.btnCharge)
    void charge(){

        YAnalytics.log("acceptAndPayButtonTapped");

        String chargeStr = spinner.getSelectedItem().toString();
        Log.e("313 spinneer" , ":: "+chargeStr);
        // the numeric amount is the part before the currency label
        String cash = chargeStr.substring(0,chargeStr.indexOf(" "));

        yShowLoading();
        // Example: "10000 تومان" is cut at the first space to "10000", so 10000 is sent. A label
        // without a space would make indexOf return -1, and substring would throw.
        Api.chargeAccount(self , Integer.parseInt(cash) , new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                YToaster.shortToast(self, getString(R.string.problem_retry));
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
                // A 404 ends this flow. After a toast asking the user to sign in again, U.logout
                // is called and IntroActivity is launched through
                // YNavigation.launchActivityClearing.
                YToaster.shortToast(self, "لطفا دوباره وارد شوید");
                U.logout(self);
                YNavigation.launchActivityClearing(self , IntroActivity.class);
            }

            @Override
            public void onOtherError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self , getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                // Even a successful call needs success=true in the JSON body before the returned
                // url is opened. Otherwise the same retry toast as the error paths appears.
                YJsonObject response = new YJsonObject(result);
                if(response.getBoolean("success")) {
                    YSocial.openUrl(self , response.getString("url"));
                } else {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void complete() {
                // Hides the loading indicator that charge() showed before the request.
                yHideLoading();
            }

        });
    }

    /**
     * Fetches the balance behind a loading message and caches it through Config. txtCharge then
     * shows the value read from Config.getBalance with the currency word appended, so a balance of
     * 25000 shows "25000 تومان".
     */
    private void refreshCharge(){
        yShowLoading("در حال گرفتن مقدار شارژ حساب ...");
        Api.getBalance(self, new ApiCleanCallback(self) {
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
                YToaster.shortToast(self, "لطفا دوباره وارد شوید");
                U.logout(self);
                YNavigation.launchActivityClearing(self , IntroActivity.class);
            }

            @Override
            public void onOtherError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self , getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                YJsonObject response = new YJsonObject(result);
                if(response.getBoolean("success")) {
                    Config.setBalance(response.getInteger("balance"));
                    txtCharge.setText(String.valueOf(Config.getBalance())+" تومان");
                } else {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running here rather than in onCreate fetches the balance again every time the screen
        // returns to the foreground, for example after the user comes back from the opened payment
        // url.
        refreshCharge();

        YAnalytics.log("pageView", "Page", "Charge");

    }
}
