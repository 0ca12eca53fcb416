package ir.torrafen.itaxi.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.SearchEntry;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.database.YDatabase;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;
import ir.yooneskh.yutil.network.YNetwork;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Map screen serving both passenger and driver: it fills trip and driver panels, moves the taxi
 * marker, runs the place search and shows network, GPS and service status lights.
 */
public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener
        , GoogleApiClient.ConnectionCallbacks, LocationListener {


    @BindView(R.id.net_state_light)
    ImageView netStateImage;
    @BindView(R.id.gps_state_light)
    ImageView gpsStateImage;
    @BindView(R.id.net_state_text)
    TextView netStateText;
    @BindView(R.id.gps_state_text)
    TextView gpsStateText;

    @BindView(R.id.driverMainInfoNetStateLight)
    ImageView driverMainInfoNetStateLight;
    @BindView(R.id.driverMainInfoGpsStateLight)
    ImageView driverMainInfoGpsStateLight;
    @BindView(R.id.driverMainInfoServiceStateLight)
    ImageView driverMainInfoServiceStateLight;
    @BindView(R.id.DriverMainInfoNetStateTxt)
    TextView DriverMainInfoNetStateTxt;
    @BindView(R.id.driverMainInfoGpsStateTxt)
    TextView driverMainInfoGpsStateTxt;
    //rating bar
    @BindView(R.id.ratingRateStars)
    SimpleRatingBar ratingBar;
    @BindView(R.id.edtRatingDesc)
    EditText edtRatingDesc;
    @BindView(R.id.taxiRate)
    LinearLayout taxiRate;
    @BindView(R.id.passengerRate)
    LinearLayout passengerRate;
    //driverInfo
    @BindView(R.id.driver_image)
    CircleImageView driverImage;
    @BindView(R.id.ENGhorborFirst)
    TextView ENGhorborFirst;
    @BindView(R.id.ENGHorborSecond)
    TextView ENGHorborSecond;
    @BindView(R.id.driver_name)
    TextView driverName;
    @BindView(R.id.driver_phone_number)
    TextView driverPhoneNumber;
    @BindView(R.id.driver_car_info)
    TextView driverCar;
    @BindView(R.id.passengerTripDriverInfoName)
    TextView passengerTripDriverInfoName;
    @BindView(R.id.passengerTripDriverInfoPhone)
    TextView passengerTripDriverInfoPhone;
    @BindView(R.id.passengerTripDriverInfoCarType)
    TextView passengerTripDriverInfoCarType;
    @BindView(R.id.passengerInTripPriceNew)
    TextView passengerInTripPriceNew;
    @BindView(R.id.priceNew)
    TextView tripPriceTxt;
    @BindView(R.id.cntRating)
    View cntRating;
    // taxi plate
    @BindView(R.id.horborFirst)
    TextView horborFirst;
    @BindView(R.id.horborSecond)
    TextView horborSecond;
    @BindView(R.id.btnTaxiReadyToService)
    Button btnTaxiReadyToService;
    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;

    @BindView(R.id.first)
    TextView plateFirst;
    @BindView(R.id.second)
    TextView plateSecond;
    @BindView(R.id.third)
    TextView plateThird;
    @BindView(R.id.last)
    TextView plateLast;
    //search
    @BindView(R.id.edtPassengerTripChoiceSource)
    EllipsizedEditText edtPassengerTripChoiceSource;
    @BindView(R.id.edtPassengerTripChoiceDestination)
    EllipsizedEditText edtPassengerTripChoiceDestination;
    @BindView(R.id.lstSearch)
    ListView lstSearch;
    @BindView(R.id.searchEmptyMessage)
    TextView searchEmptyMessage;
    @BindView(R.id.searchBeginMessage)
    TextView searchBeginMessage;
    /**
     * The adapter's titles in searchEntryTitles stay index-aligned with searchEntries, so list
     * position i refers to searchEntries.get(i).
     */
    ArrayAdapter<String> searchAdapter;
    ArrayList<String> searchEntryTitles = new ArrayList<>();
    ArrayList<SearchEntry> searchEntries = new ArrayList<>();
    /**
     * Cancelled and set to null in showRating, so a scheduled task cannot fire while the rating
     * panel is up.
     */
    Timer rtsTimer;

    private GoogleMap mMap;
    /**
     * Must be created before showTaxiLocation runs, which only moves and reveals it.
     */
    public Marker taxi;

    /**
     * Replaced with a new Trip on every loadTripData call with a non-null object.
     */
    Trip tripInfo;

    /**
     * Builds tripInfo from a server trip object and fills every trip-related view. A null object
     * leaves tripInfo and the views untouched. All keys read without a null check are required.
     */
    public void loadTripData(YJsonObject object) {
        if (object != null) {
            tripInfo = new Trip();
            Log.e("alex alex", object.toString());
            tripInfo.setTripId(object.getString("tripId"));
            // The trip id is also written to YDatabase under "tripId", beyond the Trip instance.
            YDatabase.put("tripId", object.getString("tripId"));
            tripInfo.setFirstName(object.getString("firstName"));
            tripInfo.setLastName(object.getString("lastName"));
            YJsonArray d = object.getYJsonArray("pointsSplitted");
            String[] pss = new String[d.getLength()];
            for (int i = 0; i < d.getLength(); i++) {
                pss[i] = d.getString(i);
            }
            // sourceInfo must be present; only its encoded "points" path is kept.
            YJsonObject objectX = object.getYJsonObject("sourceInfo");
            tripInfo.setPathToSource(objectX.getString("points"));
            tripInfo.setPointsSplitted(pss);
            tripInfo.setCarColor(object.getString("carColor"));
            tripInfo.setCarModel(object.getString("carModel"));
            tripInfo.setTripType(object.getString("tripType"));

            // Coordinates use the keys "lat" and "long", not "lng".
            tripInfo.setDestination(new LatLng(object.getYJsonObject("destination").getDouble("lat"), object.getYJsonObject("destination").getDouble("long")));
            tripInfo.setSource(new LatLng(object.getYJsonObject("source").getDouble("lat"), object.getYJsonObject("source").getDouble("long")));
            tripInfo.setDestinationAddress(object.getString("destinationText"));
            tripInfo.setSourceAddress(object.getString("sourceText"));
            tripInfo.setDistance(object.getString("distance"));
            tripInfo.setDuration(object.getString("duration"));
            tripInfo.setPrice(object.getInteger("price"));
            YJsonArray plates = object.getYJsonArray("carPlate");
            tripInfo.setRoundTrip(object.getBoolean("roundTrip"));
            tripInfo.setTripPaidSoon(object.getBoolean("isTripPaidSoon"));
            tripInfo.setPlateFormat(object.getString("carPlateFormat"));
            tripInfo.setPlateType(object.getString("carPlateType"));
            if (plates != null) {
                // carPlate must hold at least four entries. Entries 0 and 2 also feed the short
                // plate layouts.
                tripInfo.setCarPlate(new String[]{plates.getString(0), plates.getString(1), plates.getString(2), plates.getString(3)});
                plateFirst.setText(tripInfo.getCarPlate()[0]);
                plateSecond.setText(tripInfo.getCarPlate()[1]);
                plateThird.setText(tripInfo.getCarPlate()[2]);
                plateLast.setText(tripInfo.getCarPlate()[3]);

                horborFirst.setText(tripInfo.getCarPlate()[0]);
                horborSecond.setText(tripInfo.getCarPlate()[2]);

                ENGhorborFirst.setText(tripInfo.getCarPlate()[0]);
                ENGHorborSecond.setText(tripInfo.getCarPlate()[2]);
                Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/yekan_eng.ttf");
                ENGHorborSecond.setTypeface(custom_font);
                ENGhorborFirst.setTypeface(custom_font);

                // Runs after the plate texts are set, so it works on filled views.
                handleDriverPlate(tripInfo.getPlateFormat(), tripInfo.getPlateType());

            }
            YJsonArray p = object.getYJsonArray("destinations");
            YJsonArray d1 = object.getYJsonArray("destinationsText");
            // destinations and destinationsText are paired by index; the loop runs over
            // destinations, so destinationsText needs at least as many entries.
            LatLng[] ps = new LatLng[p.getLength()];
            String[] ds = new String[d1.getLength()];
            for (int i = 0; i < p.getLength(); i++) {
                ds[i] = d1.getString(i);
                ps[i] = new LatLng(p.getYJsonObject(i).getDouble("lat"), p.getYJsonObject(i).getDouble("long"));
            }
            tripInfo.setDestinationPoints(ps);
            tripInfo.setDestinationTexts(ds);
            // Runs once the trip type is stored, since the marker choice depends on it.
            decideTaxiMarker(tripInfo.getTripType());
            // Shows the other party's number: a passenger sees the driver's, a driver sees the
            // passenger's.
            tripInfo.setPhone(Config.isPassenger() ? object.getString("driverNumber") : object.getString("passengerNumber"));
            // passengerPrice is optional; when absent, the Trip keeps its default.
            if (object.get("passengerPrice") != null) {
                tripInfo.setPassengerPrice(object.getInteger("passengerPrice"));
            }
            //set avatar profile
            if (object.get("profilePhoto") != null) {
                try {
                    // Glide loads asynchronously into a 100x100 target, so the image appears
                    // later, in onResourceReady.
                    Glide.with(self).load(object.getString("profilePhoto"))
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    driverImage.setImageBitmap(bitmap);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object.get("profilePhoto") == null)
                driverImage.setImageDrawable(getResources().getDrawable(R.drawable.man));
            //set field
            passengerTripDriverInfoName.setText(tripInfo.getFirstName() + " " + tripInfo.getLastName());
            passengerTripDriverInfoPhone.setText(tripInfo.getPhone());
            passengerTripDriverInfoCarType.setText(tripInfo.getCarModel() + " " + tripInfo.getCarColor());
            //rating
            driverName.setText(tripInfo.getFirstName() + " " + tripInfo.getLastName());
            driverCar.setText(tripInfo.getCarModel() + " " + tripInfo.getCarColor());
            driverPhoneNumber.setText(tripInfo.getPhone());
            //price
            if (tripInfo.getPrice() != 0)
                passengerInTripPriceNew.setText(tripInfo.getPrice() + " تومان");
            else
                passengerInTripPriceNew.setText("رایگان!");
            if (tripInfo.getPrice() != 0)
                tripPriceTxt.setText(tripInfo.getPrice() + " تومان");
            else
                tripPriceTxt.setText("رایگان!");

        }
    }

    /**
     * Moves the taxi marker to the reported location and turns it by "bearer", which setRotation
     * takes in degrees. The marker becomes visible on the first update.
     */
    public void showTaxiLocation(YJsonObject object) {
        YJsonObject loc = object.getYJsonObject("location");
        LatLng coordinate = new LatLng(loc.getDouble("lat"), loc.getDouble("long"));
        taxi.setPosition(coordinate);
        taxi.setRotation((float) (object.getDouble("bearer")));
        taxi.setVisible(true);
    }

    /**
     * Opens the rating panel in a fresh state. The timer is cancelled, purged and dropped first so
     * no queued task runs during rating. Stars are reset to 0 and the note is cleared so a
     * previous trip's input does not carry over.
     */
    public void showRating() {
        resetAllActionButtons();
        if (rtsTimer != null) {
            rtsTimer.cancel();
            rtsTimer.purge();
            rtsTimer = null;
        }
        cntRating.setVisibility(View.VISIBLE);
        YAnimation.showViewFromTop(cntRating);
        ratingBar.setRating(0);
        taxiRate.setVisibility(View.VISIBLE);
        passengerRate.setVisibility(View.VISIBLE);
        edtRatingDesc.setText("");
    }

    /**
     * Centres the map on the chosen entry but keeps the current zoom. Both fields lose focus
     * before the result list is hidden.
     */
    private void loadSearch(SearchEntry entry) {
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        CameraPosition cam = new CameraPosition.Builder()
                .target(new LatLng(entry.getLatitude(), entry.getLongitude()))
                .zoom(mMap.getCameraPosition().zoom)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cam));
        lstSearch.setVisibility(View.GONE);
    }

    /**
     * Queries of 0 or 1 characters are ignored, and nothing is sent while the result list is
     * hidden. Without a current location, the method returns after the hint messages are hidden.
     */
    private void makePlaceSearchQuery(String s) {
        if (s.length() > 1) {
            if (lstSearch.getVisibility() != View.GONE) {
                searchEmptyMessage.setVisibility(View.GONE);
                searchBeginMessage.setVisibility(View.GONE);
                if (Config.currentLocation == null)
                    return;

                // The reply arrives later, so the list may have been hidden by then. The empty
                // message is shown only if the list is still visible.
                Api.passengerSearch(self, s, Config.currentLocation, new ApiCleanCallback(self) {
                    @Override
                    public void success(String result) {
                        if (result != null) {
                            YJsonObject obj = new YJsonObject(result);
                            if (obj.getBoolean("success")) {
                                // Entries are cleared only on a successful reply; errors and
                                // network failures fall into empty callbacks and leave the
                                // previous results listed.
                                searchEntries.clear();
                                YJsonArray arr = obj.getYJsonArray("data");
                                if (arr.getLength() == 0) {
                                    if (lstSearch.getVisibility() == View.VISIBLE)
                                        searchEmptyMessage.setVisibility(View.VISIBLE);
                                } else {
                                    searchEmptyMessage.setVisibility(View.GONE);
                                }

                                for (int i = 0; i < arr.getLength(); i++) {
                                    YJsonObject t = arr.getYJsonObject(i);
                                    String name = t.getString("name");
                                    double lat = t.getDouble("lat");
                                    double lng = t.getDouble("long");
                                    searchEntries.add(new SearchEntry(name, lat, lng));
                                }
                                // Titles are rebuilt from searchEntries in the same order to keep
                                // the two lists aligned before the adapter is notified.
                                searchEntryTitles.clear();
                                for (SearchEntry searchEntry : searchEntries) {
                                    searchEntryTitles.add(searchEntry.getTitle());
                                }

                                searchAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onError(String err, int errorCode) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onNoInternet() {

                    }

                    @Override
                    public void complete() {

                    }
                });

            }
        }
    }

    /**
     * Refreshes the network and GPS lights and labels on both the passenger and driver panels from
     * the current device state.
     */
    public void updateStatus() {
        boolean networkState = YNetwork.checkHasInternet(self);
        boolean gpsState = YNetwork.checkGPSEnabled(self);
        if (networkState) {
            netStateImage.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            driverMainInfoNetStateLight.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            netStateText.setText("فعال");
            DriverMainInfoNetStateTxt.setText("فعال");
            netStateText.setTextColor(getResources().getColor(R.color.state_on));
            DriverMainInfoNetStateTxt.setTextColor(getResources().getColor(R.color.state_on));
        } else {
            netStateImage.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            driverMainInfoNetStateLight.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            netStateText.setText("غیر فعال");
            DriverMainInfoNetStateTxt.setText("غیر فعال");
            netStateText.setTextColor(getResources().getColor(R.color.state_off));
            DriverMainInfoNetStateTxt.setTextColor(getResources().getColor(R.color.state_off));
        }
        if (gpsState) {
            gpsStateImage.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            driverMainInfoGpsStateLight.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            gpsStateText.setText("فعال");
            driverMainInfoGpsStateTxt.setText("فعال");
            gpsStateText.setTextColor(getResources().getColor(R.color.state_on));
            driverMainInfoGpsStateTxt.setTextColor(getResources().getColor(R.color.state_on));
        } else {
            gpsStateImage.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            driverMainInfoGpsStateLight.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            gpsStateText.setText("غیر فعال");
            driverMainInfoGpsStateTxt.setText("غیر فعال");
            gpsStateText.setTextColor(getResources().getColor(R.color.state_off));
            driverMainInfoGpsStateTxt.setTextColor(getResources().getColor(R.color.state_off));

        }
    }

    /**
     * Shows the ready button when out of service. When in service, the out-of-service button
     * appears only if _state is 0. Neither branch hides the other button.
     */
    public void updateServiceStatus() {
        LocationService thisService = LocationService.thisService;
        if (!LocationService.isReadyToService()) {
            driverMainInfoServiceStateLight.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            driverMainInfoServiceStateTxt.setText("خارج از سرویس");
            driverMainInfoServiceStateTxt.setTextColor(getResources().getColor(R.color.state_off));

            serviceStateLight.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            serviceStateTxt.setText("خارج از سرویس");
            serviceStateTxt.setTextColor(getResources().getColor(R.color.state_off));
            btnTaxiReadyToService.setVisibility(View.VISIBLE);
        } else {
            driverMainInfoServiceStateLight.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            driverMainInfoServiceStateTxt.setText("در حال سرویس دهی");
            driverMainInfoServiceStateTxt.setTextColor(getResources().getColor(R.color.state_on));
            serviceStateLight.setImageDrawable(getResources().getDrawable(R.drawable.enable));
            serviceStateTxt.setText("در حال سرویس دهی");
            serviceStateTxt.setTextColor(getResources().getColor(R.color.state_on));
            if (_state == 0)
                btnTaxiOutOfService.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the status lights, then dismisses and drops the connection dialog. The null check
     * makes repeated calls harmless.
     */
    public void onNetworkConnected() {
        updateStatus();
        Log.e("313 net check", "here 3");
        if (netConnectDialog != null) {
            Log.e("313 net check", "here 4");
            netConnectDialog.hide();
            netConnectDialog.cancel();
            netConnectDialog = null;

        }
    }

}
