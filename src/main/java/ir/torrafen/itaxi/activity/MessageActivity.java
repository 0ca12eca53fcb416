/*
 * Shows a list of system messages fetched for the current role: drivers and passengers use
 * different endpoints but the same parsing. yCreate picks the request and builds the adapter over
 * the shared messages list. The success callback appends one SystemMessage per entry of the
 * response's data array and only then attaches the adapter to the list view, so on failure the
 * list view shows nothing. Loading is shown before each request and hidden in complete.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.SystemMessageAdapter;
import ir.torrafen.itaxi.model.SystemMessage;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;

public class MessageActivity extends YActivity {

    ListView listView;

    /**
     * Backing list the adapter is built over; the callbacks append to it and never clear it.
     */
    ArrayList<SystemMessage> messages = new ArrayList<>();

    SystemMessageAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ySetupToolbar();
        yShowUpArrow();
        ySetTitle("پیام های سیستم");

        yCreate();
    }

    public void yCreate() {
        listView = (ListView) findViewById(R.id.list_view);

        // Config.isDriver picks the endpoint; anyone who is not a driver gets the passenger
        // messages.
        if (Config.isDriver()) {
            getMessageDriver();

        } else {
            getMessagePassenger();

        }

        // Built once over messages; success attaches it to listView after the loop has filled the
        // list, so the view reads a complete list.
        adapter = new SystemMessageAdapter(self, messages);

    }

    public void getMessageDriver(){
        yShowLoading();
        Api.taxiSystemMessage(self, new ApiCleanCallback(self) {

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

                Log.e("313 history", ":: " + result);

                YJsonObject data = new YJsonObject(result);

                if (data == null || !data.getBoolean("success"))
                    return;

                // Each element of data is expected to hold title, text and a jalali object with a
                // date string.
                YJsonArray list = data.getYJsonArray("data");

                int len = list.getLength();

                for (int i = 0; i < len; i++) {
                    YJsonObject object = list.getYJsonObject(i);
                    String title = object.getString("title");
                    String body = object.getString("text");
                    String date = object.getYJsonObject("jalali").getString("date");

                    // A missing date is shown as three dashes instead of null, so an entry with no
                    // date key under jalali is listed with ---.
                    if (date == null) {
                        date = "---";
                    }

                    messages.add(new SystemMessage(title, date, body));

                }
                listView.setAdapter(adapter);

            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });

    }

    /**
     * Same flow as getMessageDriver, differing only in the passenger endpoint; a change to the
     * parsing must be made in both.
     */
    public void getMessagePassenger(){
        yShowLoading();
        Api.passengerSystemMessage(self, new ApiCleanCallback(self) {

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

                Log.e("313 history", ":: " + result);

                YJsonObject data = new YJsonObject(result);

                // On a body without success true the method returns before setting the adapter, so
                // the list view is left without one.
                if (data == null || !data.getBoolean("success"))
                    return;

                YJsonArray list = data.getYJsonArray("data");

                int len = list.getLength();

                for (int i = 0; i < len; i++) {
                    YJsonObject object = list.getYJsonObject(i);
                    String title = object.getString("title");
                    String body = object.getString("text");
                    String date = object.getYJsonObject("jalali").getString("date");

                    if (date == null) {
                        date = "---";
                    }

                    messages.add(new SystemMessage(title, date, body));

                }
                listView.setAdapter(adapter);

            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }
}
