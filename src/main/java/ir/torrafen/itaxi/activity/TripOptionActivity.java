/*
 * Lets the passenger set a waiting time and a recurring-trip flag, and previews the resulting
 * price before saving. yCreate binds views with ButterKnife, restores saved choices from YMemory,
 * and wires the seek bar and switch to regetPrice. regetPrice debounces changes by one second
 * before regetPriceRequest asks the server for a price. The save button writes the choices back to
 * YMemory, where TripModeActivity reads them for its own price request.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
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
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.Arrays;

public class TripOptionActivity extends YActivity {

    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.waiting_time)
    TextView waiting_time;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.recurringTripSwitch)
    Switch recurringTrip;

    /**
     * Parallel arrays indexed by seek bar progress: waitTimeTexts holds the label and
     * waitTimeTimes holds the minutes sent and saved. Both must keep the same length and order.
     */
    String[] waitTimeTexts = new String[]{"صفر", "15 دقیقه", "30 دقیقه", "45 دقیقه", "60 دقیقه", "90 دقیقه", "120 دقیقه"};
    int[] waitTimeTimes = new int[]{0, 15, 30, 45, 60, 90, 120};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_option);

        ySetup(true);
        ySetupToolbar();
        yShowUpArrow();
        yCreate();
    }

    private void yCreate() {

        ySetTitle("گزینه های سفر");
        ButterKnife.bind(self);


        // Set before the switch listener is attached, so restoring the saved value does not itself
        // trigger a price request.
        recurringTrip.setChecked(YMemory.get("is-recurring", false));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                waiting_time.setText(waitTimeTexts[progress]);
                regetPrice();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Turns the saved minutes back into a progress index. binarySearch needs waitTimeTimes
        // sorted ascending; for example, 45 gives 3, and a value absent from the array gives a
        // negative result.
        seekBar.setProgress(Arrays.binarySearch(waitTimeTimes, YMemory.get("wait-time", 0)));

        recurringTrip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                regetPrice();
            }
        });

        regetPrice();

    }

    /**
     * Holds the pending delayed request, so a newer change can cancel it.
     */
    Handler debouncer;

    /**
     * Each change shows a placeholder price, cancels any pending request and schedules a new one
     * 1000 ms later. Several changes within a second therefore produce one request; for example,
     * dragging from 0 to 3 only prices the 45-minute option.
     */
    private void regetPrice() {
        price.setText("- تومان");
        if (debouncer != null) {
            debouncer.removeCallbacksAndMessages(null);
            debouncer = null;
        }
        debouncer = YConcurrent.runDelayed(new Runnable() {
            @Override
            public void run() {
                regetPriceRequest();
            }
        }, 1000);
    }

    private void regetPriceRequest() {
        if (MapsActivity.thisActivity.source == null
                || MapsActivity.thisActivity.passengerTripAcceptDestinations == null)
            return;
        Api.getPriceV2(self, Config.token, MapsActivity.thisActivity.source.getPosition(), U.transducePos(MapsActivity.thisActivity.passengerTripAcceptDestinations.getDestinationPoints()), YMemory.get("promo-code", ""),
                recurringTrip.isChecked(), waitTimeTimes[seekBar.getProgress()], -1, YMemory.get("trip-type", Config.tripTypes.get(0)), new ApiCleanCallback(self) {
                    @Override
                    public void onNoInternet() {
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void onNetworkError() {
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void onError(String result, int status) {
                        YToaster.shortToast(self, getString(R.string.problem_retry));
                    }

                    @Override
                    public void success(String result) {
                        YJsonObject data = new YJsonObject(result);
                        if (data != null && data.getBoolean("success")) {
                            price.setText(data.getInteger("price") + " تومان");
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    @OnClick(R.id.save_btn)
    void onSaveBtnClicked() {
        YMemory.put("is-recurring", recurringTrip.isChecked());
        YMemory.put("wait-time", waitTimeTimes[seekBar.getProgress()]);
        // Default choices are removed after being put, so readers fall back to their own defaults
        // of 0 and false.
        if (seekBar.getProgress() == 0) {
            YMemory.remove("wait-time");
        }
        if (!recurringTrip.isChecked()) {
            YMemory.remove("is-recurring");
        }

        finish();
    }
}
