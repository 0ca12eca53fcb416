/*
 * Profile screen for both roles, filled from the values held in Config. Passengers edit their
 * first and last name, which are saved to the server and, on success, copied back into Config and
 * local storage. Drivers cannot edit names or change the photo. For them, getUserInfo loads the
 * bank account (seven dash-separated groups), the holder name and the photo into the form. save
 * joins the groups back into the same 32-character string before sending it. Both save paths close
 * the screen half a second after a successful update.
 */
package ir.torrafen.itaxi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.HopperTextWatcher;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.json.YJsonObject;

public class ProfileActivity extends YActivity {

    @BindView(R.id.name)
    EditText name;

    @BindView(R.id.family)
    EditText family;

    @BindView(R.id.phone_number)
    EditText phoneNumber;

    @BindView(R.id.balance_amount)
    TextView balance;

    @BindView(R.id.shaba_card_cnt)
    LinearLayout shabaCard;

    @BindView(R.id.account_holder_name)
    EditText accountHolderName;

    @BindView(R.id.shaba1)
    EditText shaba1;

    @BindView(R.id.shaba2)
    EditText shaba2;

    @BindView(R.id.shaba3)
    EditText shaba3;

    @BindView(R.id.shaba4)
    EditText shaba4;

    @BindView(R.id.shaba5)
    EditText shaba5;

    @BindView(R.id.shaba6)
    EditText shaba6;

    @BindView(R.id.shaba7)
    EditText shaba7;

    @BindView(R.id.profile_image)
    CircleImageView profilePhoto;

    @BindView(R.id.changeProfilePic)
    Button changeProfilePic;

    @BindView(R.id.profile_pic_layout)
    View profilePicLayout;

    /**
     * Joined account number for the current driver save; built in save and reset to empty when the
     * prefix check or the request fails.
     */
    String totalShabaNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(self);
        yCreate();
    }

    public void yCreate() {

        // Passengers never see the bank-account card; their save path reads only name and family.
        if (Config.isPassenger()) {
            shabaCard.setVisibility(View.GONE);
        }


        name.setText(Config.fname);
        family.setText(Config.lname);
        phoneNumber.setText(Config.phoneNumber);
        // Balance is shown as the plain String.valueOf of Config.getBalance, with no formatting.
        balance.setText(String.valueOf(Config.getBalance()));

        // For drivers the names are read-only, and the server copy of the account details is
        // fetched each time the screen is created.
        if(Config.isDriver()){
            changeProfilePic.setVisibility(View.GONE);
            name.setEnabled(false);
            family.setEnabled(false);

            getUserInfo();
        }

        // Chains the group fields in order and then on to the holder-name field; the number given
        // is 4 for the first six groups and 2 for the seventh, the group widths that save joins
        // and getUserInfo splits.
        shaba1.addTextChangedListener(new HopperTextWatcher(shaba2, 4));
        shaba2.addTextChangedListener(new HopperTextWatcher(shaba3, 4));
        shaba3.addTextChangedListener(new HopperTextWatcher(shaba4, 4));
        shaba4.addTextChangedListener(new HopperTextWatcher(shaba5, 4));
        shaba5.addTextChangedListener(new HopperTextWatcher(shaba6, 4));
        shaba6.addTextChangedListener(new HopperTextWatcher(shaba7, 4));
        shaba7.addTextChangedListener(new HopperTextWatcher(accountHolderName, 2));
    }

    @OnClick(R.id.save_btn)
    void save() {

        YAnalytics.log("saveInfoButtonTapped");

        if(Config.isDriver()) {
            String accountName = accountHolderName.getText().toString();
            String shaba1_text = shaba1.getText().toString();
            String shaba2_text = shaba2.getText().toString();
            String shaba3_text = shaba3.getText().toString();
            String shaba4_text = shaba4.getText().toString();
            String shaba5_text = shaba5.getText().toString();
            String shaba6_text = shaba6.getText().toString();
            String shaba7_text = shaba7.getText().toString();


            // Only emptiness is checked here; group lengths are not, so a save with short groups
            // still reaches the prefix test.
            if (!accountName.equals("") && !shaba1_text.equals("") && !shaba2_text.equals("") && !shaba3_text.equals("")
                    && !shaba4_text.equals("") && !shaba5_text.equals("") && !shaba6_text.equals("") && !shaba7_text.equals("")) {
                // totalShabaNumber is built afresh on each save, so a save that failed (no
                // network included) leaves nothing in it for the next. Full groups give
                // 6×4 + 2 + 6 dashes = 32 characters, the same layout getUserInfo reads.
                totalShabaNumber = shaba1_text + "-" + shaba2_text + "-" + shaba3_text + "-" + shaba4_text + "-" + shaba5_text + "-" + shaba6_text + "-" + shaba7_text;

                // The first two characters of the joined string must be IR, compared
                // case-sensitively: a first group IR06 passes, ir06 fails, and a one-character
                // first group X gives X- and fails.
                if (!totalShabaNumber.substring(0, 2).equals("IR")) {
                    Log.e("robin", totalShabaNumber.substring(0, 1));
                    YToaster.shortToast(self, "شماره ی وارد شده اشتباه است");
                    totalShabaNumber = "";
                } else {
                    yShowLoading("در حال به روز رسانی پروفایل ...");
                    // Sends the joined number and holder name with Config.token; on success
                    // nothing is written back to Config and the screen just closes.
                    Api.taxiEditProfile(self, Config.token, totalShabaNumber, accountName, new ApiCleanCallback(self) {

                        @Override
                        public void onNoInternet() {

                        }

                        @Override
                        public void onNetworkError() {
                            YToaster.shortToast(self, getString(R.string.problem_retry));
                        }

                        @Override
                        public void onError(String result, int httpStatus) {
                            YToaster.shortToast(self, getString(R.string.problem_retry));
                            totalShabaNumber = "";
                        }

                        @Override
                        public void success(String result) {

                            // On success the screen closes 500 ms later, after the toast has been
                            // shown.
                            YToaster.shortToast(self, "اطلاعات به روز شد");

                            YConcurrent.runDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    self.finish();
                                }
                            }, 500);

                        }

                        @Override
                        public void complete() {
                            yHideLoading();
                        }
                    });
                }
            } else {
                YToaster.shortToast(self, "اطلاعات کامل وارد نشده است");
            }
        } else {/*Passanger*/
            // Passenger names are sent as typed; no emptiness check is made on this path.
            final String fname = name.getText().toString();
            final String lname = family.getText().toString();
            yShowLoading("در حال به روز رسانی پروفایل ...");
            Api.editProfile(self, Config.token, fname, lname, new ApiCleanCallback(self) {
                @Override
                public void onNoInternet() {

                }

                @Override
                public void onNetworkError() {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }

                @Override
                public void onError(String result, int httpStatus) {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }

                @Override
                public void success(String result) {
                    YToaster.shortToast(self, "اطلاعات به روز شد");
                    // Config and the _fname and _lname entries change only after the server
                    // accepts the edit, so a failed save leaves the old names in both.
                    Config.fname = fname;
                    Config.lname = lname;
                    YDatabase.put("_fname", Config.fname);
                    YDatabase.put("_lname", Config.lname);
                    YConcurrent.runDelayed(new Runnable() {

                        @Override
                        public void run() {
                            self.finish();
                        }
                    }, 500);
                }

                @Override
                public void complete() {
                    yHideLoading();
                }
            });
        }
    }

    @OnClick(R.id.charge_btn)
    void goToCharge() {

        YAnalytics.log("chargeFromProfileButtonTapped");

        YNavigation.launchActivity(self, ChargeActivity.class);
    }

    @OnClick(R.id.back_btn)
    void back() {

        YAnalytics.log("backFromProfileViewButtonTapped");

        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YAnalytics.log("pageView", "Page", "Profile");
    }
    /**
     * Fills the driver's bank fields and photo from the user-info response; on failure, or on a
     * body without success true, the fields keep whatever yCreate left in them.
     */
    public void getUserInfo(){
        yShowLoading();


        Api.getUserInfo(self, new ApiCleanCallback(self){

            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int httpStatus) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);

                if (data == null || !data.getBoolean("success"))
                    return;

                String bankAccount = data.getString("bankAccount");
                String bankAccountHolderName = data.getString("bankAccountHolderName");

                // An empty holder name leaves the field as it is instead of clearing it.
                if(!bankAccountHolderName.equals("")){
                    accountHolderName.setText(bankAccountHolderName);
                }

                // The photo is requested only when the key is present and is decoded into a 100 by
                // 100 bitmap target, whose ready callback sets it on profilePhoto.
                if(data.get("profilePhoto") != null){
                    try {
                        Glide.with(self)
                                .load(data.getString("profilePhoto"))
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100,100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        profilePhoto.setImageBitmap(resource);
                                    }
                                });
                    } catch (Exception e){e.printStackTrace();}
                }

                // stored as seven dash-separated groups, one per input field
                if(bankAccount.length() == 32){
                    // Indices skip the dashes at positions 4, 9, 14, 19, 24 and 29: for
                    // IR06-0170-0000-0012-3456-7890-12 the fields get IR06, 0170, 0000, 0012,
                    // 3456, 7890 and 12. Any other length leaves the seven fields untouched.
                    shaba1.setText(bankAccount.substring(0,4));
                    shaba2.setText(bankAccount.substring(5,9));
                    shaba3.setText(bankAccount.substring(10,14));
                    shaba4.setText(bankAccount.substring(15,19));
                    shaba5.setText(bankAccount.substring(20,24));
                    shaba6.setText(bankAccount.substring(25,29));
                    shaba7.setText(bankAccount.substring(30));



                }
                // Hiding the keyboard and clearing holder-name focus happens only for a successful
                // body, after the fields are filled.
                U.hideKeyboard(self);
                accountHolderName.clearFocus();
            }

            @Override
            public void complete() {
                // The loading indicator shown at the start of getUserInfo is hidden here rather
                // than in each outcome.
                yHideLoading();
            }
        });
    }

}
