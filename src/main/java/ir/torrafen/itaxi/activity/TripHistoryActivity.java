/*
 * Fetches the signed-in user's past trips from the server and shows them in a list. onCreate sets
 * up the toolbar and calls yCreate. yCreate picks the driver or passenger request by
 * Config.isDriver and builds the adapter over the shared trips list. Each request's success
 * callback parses the response array into TripHistory entries, appends them to that list, and then
 * attaches the adapter to the list view, so rows appear only after a successful response. A
 * loading indicator is shown before each request and hidden in its complete callback.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.TripHistoryAdapter;
import ir.torrafen.itaxi.model.TripHistory;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.YUtil;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;

public class TripHistoryActivity extends YActivity {

    TripHistoryAdapter adapter;
    ListView history;
    /**
     * Filled by whichever history request runs. The adapter is built over this same list instance,
     * so trips appended later reach it without being copied.
     */
    ArrayList<TripHistory> trips = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);

        ySetup(true);
        ySetupToolbar();
        ySetTitle("تاریخچه سفر ها");
        yShowUpArrow();
        yCreate();

    }

    /**
     * Called from onCreate after setContentView, which the findViewById lookup of the list view
     * depends on.
     */
    public void yCreate() {
        history = (ListView) findViewById(R.id.list_view);
        if( Config.isDriver() )
            getTripHistoryDriver();
        else
            getTripHistoryPassenger();
        // The adapter is only built here. It is set on the list view inside the success callbacks,
        // once the list holds parsed trips.
        adapter = new TripHistoryAdapter(self, trips);
    }

    public void getTripHistoryPassenger(){
        yShowLoading();
        Api.tripHistoryPassenger(self, new ApiCleanCallback(self) {
            // Neither of these two failures shows a message; only onError toasts.
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self ,getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                Log.e("313 history", ":: " + result);
                YJsonObject data = new YJsonObject(result);
                if (data == null) return;

                // Trips are parsed only when the body's success flag is true. Otherwise the list
                // stays empty and the adapter is never attached.
                if (data.getBoolean("success")) {
                    YJsonArray list = data.getYJsonArray("data");
                    int len = list.getLength();
                    for (int i = 0; i < len; i++) {
                        YJsonObject trip = list.getYJsonObject(i);

                        String destination = trip.getString("destinationText");
                        String source = trip.getString("sourceText");

                        YJsonObject jalali = trip.getYJsonObject("jalali");
                        // A trip without the jalali object is skipped, because its start date and
                        // times come only from there.
                        if(jalali == null)continue;
                        String startDate = jalali.getString("startDate");
                        String startTime = jalali.getString("startTime");
                        String endTime = jalali.getString("endTime");

                        String pay = trip.getString("payType");
                        int tripNumber = trip.getInteger("tripNumber");
                        String driverName = trip.getString("driverName");
                        String driverCar = trip.getString("driverCar");
                        YJsonArray plates = trip.getYJsonArray("driverPlate");
                        // Entries missing any of these text fields or the plate array are dropped
                        // rather than stored with nulls.
                        if(YUtil.anyNull(destination ,source ,driverName ,driverCar ,plates))continue;


                        // The plate is taken as the first four entries of driverPlate, in order.
                        String[] plate = new String[]{
                                plates.getString(0),
                                plates.getString(1),
                                plates.getString(2),
                                plates.getString(3)
                        };

                        int price = trip.getInteger("price");
                        trips.add(new TripHistory(tripNumber, source, destination, price, driverName, driverCar, plate, startDate, startTime, endTime ,pay));
                    }
                    // Attaching the adapter after the loop shows every trip parsed in this pass at
                    // once.
                    history.setAdapter(adapter);
                }
            }

            @Override
            public void complete() {
                // Clears the indicator shown by yShowLoading before the request.
                yHideLoading();
            }
        });

    }

    public void  getTripHistoryDriver(){
        yShowLoading();
        Api.tripHistoryDriver(self, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self ,getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                Log.e("313 history", ":: " + result);
                YJsonObject data = new YJsonObject(result);
                if (data == null) return;

                if (data.getBoolean("success")) {
                    YJsonArray list = data.getYJsonArray("data");
                    int len = list.getLength();
                    for (int i = 0; i < len; i++) {
                        YJsonObject trip = list.getYJsonObject(i);

                        String destination = trip.getString("destinationText");
                        String source = trip.getString("sourceText");

                        YJsonObject jalali = trip.getYJsonObject("jalali");
                        if(jalali == null)continue;
                        String startDate = jalali.getString("startDate");
                        String startTime = jalali.getString("startTime");
                        String endTime = jalali.getString("endTime");
                        int tripNumber = trip.getInteger("tripNumber");
                        String pay = trip.getString("payType");
                        int price = trip.getInteger("price");
                        // Driver history has no driver or car to show, so those fields are blank
                        // and the plate is null. Unlike the passenger branch, only jalali is
                        // checked for null here.
                        String driverName = "";
                        String driverCar = "";
                        String[] plate = null;
                        trips.add(new TripHistory(tripNumber, source, destination, price, driverName, driverCar, plate, startDate, startTime, endTime , pay));
                    }
                    history.setAdapter(adapter);
                }
            }

            @Override
            public void complete() {
                // Clears the indicator shown by yShowLoading at the start of getTripHistoryDriver.
                yHideLoading();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view event on every resume, not only the first.
        YAnalytics.log("pageView", "Page", "Maps");
    }
}
