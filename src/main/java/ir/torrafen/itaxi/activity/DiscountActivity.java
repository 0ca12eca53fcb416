/*
 * Checks a promo code against the price of the trip being planned. Every edit of promoCode resets
 * the result views. Once the text reaches seven or more characters, sendPromoReq asks
 * Api.getPriceV2 for a price using the trip held by MapsActivity.thisActivity and options stored
 * in YMemory. A counter, tag, lets only the newest request update the screen. A valid code shows
 * the price and the submit button; onSubmit saves that code and price to YMemory and closes the
 * screen.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonObject;

public class DiscountActivity extends YActivity {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.messagesContainer)
    View messagesContainer;
    @BindView(R.id.discountActionContainer)
    View discountActionContainer;
    @BindView(R.id.successStep)
    View successStep;
    @BindView(R.id.errorStep)
    View errorStep;
    @BindView(R.id.successPrice)
    TextView successPrice;
    @BindView(R.id.errorText)
    TextView errorText;
    @BindView(R.id.promoCode)
    EditText promoCode;
    @BindView(R.id.submit)
    Button submit;


    /**
     * tag numbers the sent requests. succPrice and succCode hold the price and upper-cased code
     * from the latest valid answer; they start at -1 and empty.
     */
    int tag = 0, succPrice=-1;
    String succCode ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ySetup(true);
        ySetupToolbar();
        setTitle("کد تخفیف");
        yShowUpArrow();
        yCreate();
    }

    private void yCreate() {
        ButterKnife.bind(self);

        resetViews();

        promoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves seven or more characters sends a new request. Typing an
                // eight-character code therefore sends two, at the seventh and the eighth
                // character, and only the second answer is shown.
                resetViews();
                if(promoCode.getText().length()>=7)
                sendPromoReq();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener is attached before this restore, so setText fires onTextChanged and a saved
        // code of seven or more characters is checked again at once.
        if(YMemory.contains("promo-code")) {
            promoCode.setText(YMemory.get("promo-code", ""));
        }

    }


    private void sendPromoReq() {
        // Upper-casing means "ab12cd3" is sent, and later saved, as "AB12CD3".
        final String code = promoCode.getText().toString().toUpperCase();

        messagesContainer.setVisibility(View.GONE);
        discountActionContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Requires MapsActivity.thisActivity with its source and destinations set. The tag is
        // incremented before sending, so the newest request always carries the highest tag; the
        // answers to an older one change nothing.
        final int sentTag = ++tag;
        // Besides the code and sentTag, the request carries Config.token, the source position, and
        // the destination points passed through U.transducePos. It also carries YMemory's
        // is-recurring, wait-time and trip-type values, read with defaults false, 0 and
        // Config.tripTypes.get(0).
        Api.getPriceV2(self, Config.token, MapsActivity.thisActivity.source.getPosition() , U.transducePos(MapsActivity.thisActivity.passengerTripAcceptDestinations.getDestinationPoints()), code,
                YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), sentTag, YMemory.get("trip-type" , Config.tripTypes.get(0)) , new ApiCleanCallback(self) {
                    @Override
                    public void onNoInternet() {
                        // Each failure path first drops answers to superseded requests, then
                        // clears the progress state and shows the retry toast.
                        if (sentTag != tag) return;
                        resetViews();
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void onNetworkError() {
                        if (sentTag != tag) return;
                        resetViews();
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void onError(String result, int status) {
                        if (sentTag != tag) return;
                        resetViews();
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void success(String result) {
                        if (sentTag != tag) return;
                        resetViews();
                        Log.e("313 promo res" , ":: tag "+ tag+" --- "+result);
                        YJsonObject serverResponse = new YJsonObject(result);
                        // a successful answer to an older request is ignored
                        if (serverResponse != null && serverResponse.getBoolean("success") && serverResponse.getInteger("tag") != tag) {
                            return;
                        }
                        // A code counts as valid only when success and isPromoCodeValid are both
                        // true. Any other answer, including success with an invalid code, goes to
                        // the error branch.
                        if (serverResponse.getBoolean("success") && serverResponse.getBoolean("isPromoCodeValid")) {
                            // A price of 0 shows the free label instead of a number; a price of
                            // 12000 shows "12000 تومان".
                            if (serverResponse.getInteger("price") != 0) {
                                successPrice.setText(serverResponse.getInteger("price") + " تومان");
                            } else {
                                successPrice.setText("رایگان!");
                            }
                            successStep.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);

                            // Kept for onSubmit. It can only be reached while submit is visible,
                            // which lasts from this answer until the next edit, because resetViews
                            // hides the button.
                            succPrice = serverResponse.getInteger("price");
                            succCode = code;

                            U.hideKeyboard(self);
                        } else {
                            // A server-supplied verbose message is shown in preference to the
                            // fixed fallback text.
                            if(serverResponse.get("verbose") != null) {
                                errorText.setText(serverResponse.getString("verbose"));
                            } else {
                                errorText.setText("کد وارد شده صحیح نیست");
                            }

                            errorStep.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void complete() {
                        // This callback has no tag check, so the containers hidden in sendPromoReq
                        // reappear whenever any request completes.
                        messagesContainer.setVisibility(View.VISIBLE);
                        discountActionContainer.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * INVISIBLE keeps the layout space of the progress bar and result steps, while GONE removes
     * submit from the layout entirely.
     */
    private void resetViews() {
        progressBar.setVisibility(View.INVISIBLE);
        successStep.setVisibility(View.INVISIBLE);
        errorStep.setVisibility(View.INVISIBLE);
        submit.setVisibility(View.GONE);
    }

    @OnClick(R.id.submit)
    void onSubmit() {
        // yCreate reads this same promo-code key, so reopening the screen refills the field and
        // checks the code again. promo-price stores the matching price.
        YMemory.put("promo-code" , succCode);
        YMemory.put("promo-price" , succPrice);
        self.finish();
    }
}
