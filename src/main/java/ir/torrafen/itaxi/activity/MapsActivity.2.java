package ir.torrafen.itaxi.activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.model.SearchEntry;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.general.YDoubleClickListener;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class MapsActivity extends YActivity implements
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener
{

    public static MapsActivity thisActivity;

    private GoogleMap basicInfoMap;

    @BindView(R.id.btnPassengerAcceptDestination)
    Button btnPassengerAcceptDestination;
    @BindView(R.id.btnPassengerAcceptSource)
    Button btnPassengerAcceptSource;
    @BindView(R.id.btnPassengerBeginTakingSource)
    Button btnPassengerBeginTakingSource;
    @BindView(R.id.btnPassengerCallDriver)
    TextView btnPassengerCallDriver;
    @BindView(R.id.btnPassengerPayWallet)
    Button btnPassengerPayWallet;
    @BindView(R.id.btnRezoom)
    View btnRezoom;
    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;
    @BindView(R.id.btnTaxiPayedMoney)
    Button btnTaxiPayedMoney;
    @BindView(R.id.btnTaxiReadyToService)
    Button btnTaxiReadyToService;
    @BindView(R.id.cntDriverIncomingRequest)
    LinearLayout cntDriverIncomingRequest;
    @BindView(R.id.cntDriverStateTwo)
    LinearLayout cntDriverStage2;
    @BindView(R.id.cntDriverStateOne)
    View cntDriverStateOne;
    @BindView(R.id.cntPassengerActionContainer)
    View cntPassengerActionContainer;
    @BindView(R.id.cntPassengerInfo)
    View cntPassengerInfo;
    @BindView(R.id.cntPassengerStateAccept)
    LinearLayout cntPassengerStateAccept;
    @BindView(R.id.cntPassengerStateOne)
    View cntPassengerStateOne;
    @BindView(R.id.cntPassengerTripChoose)
    View cntPassengerTripChoose;
    @BindView(R.id.cntPassengerTripDriverInfo)
    View cntPassengerTripDriverInfo;
    @BindView(R.id.cntPassengerWaiting)
    View cntPassengerWaiting;
    @BindView(R.id.cntRating)
    View cntRating;
    @BindView(R.id.driverMainInfoAcceptTrip)
    LinearLayout driverMainInfoAcceptTrip;
    @BindView(R.id.driverMainInfoActionButton)
    FrameLayout driverMainInfoActionButton;
    @BindView(R.id.driverMainInfoBasicCnt)
    LinearLayout driverMainInfoBasicCnt;
    @BindView(R.id.driverMainInfoCnt)
    RelativeLayout driverMainInfoCnt;
    @BindView(R.id.driverMainInfoTripCnt)
    LinearLayout driverMainInfoTripCnt;
    @BindView(R.id.edtPassengerShowMoreCourse)
    ImageView edtPassengerShowMoreCourse;
    @BindView(R.id.edtPassengerShowMoreDestination)
    ImageView edtPassengerShowMoreDestination;
    @BindView(R.id.edtPassengerTripChoiceDestination)
    EllipsizedEditText edtPassengerTripChoiceDestination;
    @BindView(R.id.edtPassengerTripChoiceSource)
    EllipsizedEditText edtPassengerTripChoiceSource;
    @BindView(R.id.extendedMapTripTypeCnt)
    RelativeLayout extendedMapTripTypeCnt;

    public boolean isBasicMapReady;

    @BindView(R.id.lstSearch)
    ListView lstSearch;
    @BindView(R.id.mainDriverMenuCnt)
    RelativeLayout mainDriverMenuCnt;
    @BindView(R.id.mainPassengerMenuCnt)
    RelativeLayout mainPassengerMenuCnt;
    @BindView(R.id.mapTripTypeCnt)
    RelativeLayout mapTripTypeCnt;
    @BindView(R.id.passengerWhileInTripSourceAddressTextContainer)
    View passengerWhileInTripSourceAddressTextContainer;
    @BindView(R.id.first)
    TextView plateFirst;
    @BindView(R.id.last)
    TextView plateLast;
    @BindView(R.id.second)
    TextView plateSecond;
    @BindView(R.id.third)
    TextView plateThird;

    Polyline polyline;

    @BindView(R.id.ratingRateStars)
    SimpleRatingBar ratingBar;

    Timer rtsTimer;
    ArrayAdapter<String> searchAdapter;

    @BindView(R.id.searchBeginMessage)
    TextView searchBeginMessage;
    @BindView(R.id.searchContainer)
    FrameLayout searchContainer;
    @BindView(R.id.searchEmptyMessage)
    TextView searchEmptyMessage;
    @BindView(R.id.service_state_light)
    ImageView serviceStateLight;
    @BindView(R.id.service_state_text)
    TextView serviceStateTxt;

    public Marker source;
    Polyline stageOnePolyLine;

    @BindView(R.id.stageOnePrice)
    TextView stageOnePrice;
    @BindView(R.id.stageOneSource)
    TextView stageOneSource;

    Timer tTimer;
    public Marker taxi;

    @BindView(R.id.taxiRate)
    LinearLayout taxiRate;

    private Handler timeoutHandler;

    @BindView(R.id.tomanText)
    TextView tomanTxt;

    public Marker tripDestination;

    @BindView(R.id.destinationNew)
    TextView tripDestinationTxt;

    Trip tripInfo;

    @BindView(R.id.priceNew)
    TextView tripPriceTxt;

    private GoogleMap tripRequestMap;
    public Marker tripSource;

    @BindView(R.id.sourceNew)
    TextView tripSourceTxt;

    public Marker tripTaxi;

    @BindView(R.id.tripType)
    ImageView tripType;

    public ArrayList<TripTypeCard> tripTypes;

    @BindView(R.id.txtDriverTripDestination)
    TextView txtDriverTripDestination;
    @BindView(R.id.txtDriverTripPassengerName)
    TextView txtDriverTripPassengerName;
    @BindView(R.id.txtDriverTripPrice)
    TextView txtDriverTripPrice;
    @BindView(R.id.txtDriverTripSource)
    TextView txtDriverTripSource;
    @BindView(R.id.txtPassengerTripChoicePrice)
    TextView txtPassengerTripChoicePrice;

    private Vibrator vibrator;
    private boolean cameFromBank = false;
    boolean doubleBackToExitPressedOnce = false;
    public int _state = 0;
    public int _substate = -1;
    public int tripTypeTag = 0;
    /**
     * Starts as an empty array rather than null, so loops over it work before any nearby markers
     * exist.
     */
    public Marker[] nearbies = new Marker[0];

    View.OnTouchListener placesSearchTextOnClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            ((EditText) view).setText("");
            searchEntryTitles.clear();

            edtPassengerShowMoreCourse.setVisibility(View.GONE);
            edtPassengerShowMoreDestination.setVisibility(View.GONE);

            // If the list is already showing, it is only kept visible, so repeated touches do not
            // replay the slide-in animation.
            if(lstSearch.getVisibility() == View.VISIBLE) {
                lstSearch.setVisibility(View.VISIBLE);
                searchBeginMessage.setVisibility(View.VISIBLE);
            } else {
                lstSearch.setVisibility(View.VISIBLE);
                YAnimation.showViewFromBottom(lstSearch);
                searchBeginMessage.setVisibility(View.VISIBLE);
                YAnimation.showViewFromBottom(searchBeginMessage);
            }

            searchEmptyMessage.setVisibility(View.GONE);
            // Refreshes the list after clear() above, so the previous results disappear at once.
            searchAdapter.notifyDataSetChanged();

            // Returning false leaves the event unconsumed, so the EditText still takes focus and
            // opens the keyboard. The listener runs for every touch event, not only the first
            // press, so the text is cleared again on each move and on release.
            return false;
        }
    };

    AdapterView.OnItemClickListener searchListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position comes from the title list shown by the adapter, but it indexes
            // searchEntries. The two lists must stay the same length and order, or get() picks the
            // wrong entry or throws. The check only skips null entries.
            if(searchEntries.get(position) != null) {
                loadSearch(searchEntries.get(position));
            }
        }
    };

    TextWatcher searchTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every edit, including text set from code, so each keystroke sends a new
            // place query.
            makePlaceSearchQuery(editable.toString());
        }
    };

    ArrayList<String> searchEntryTitles = new ArrayList<>();
    ArrayList<SearchEntry> searchEntries = new ArrayList<>();
    int driverGeolocationCounter = 14;
    View[] allClearableViews = null;
    private boolean isFirstLocation = true;
    boolean isNewDestinationMode = false;
    boolean isInNavigation = false;
    public boolean isPassengerInTrip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        ySetup(true);

        U.setupDrawer(self);

        yCreate();

    }

    private void yCreate() {

        if(Config.isDriver()) {

            // Only drivers get these flags. They let the map show over the lock screen, wake the
            // display and keep it on while the activity is in front.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );

        }

        // Both static references point to the most recent instance. They are overwritten each time
        // the activity is created.
        thisActivity = this;

        FirebaseMessagingService.activity = this;

        registerFirebaseToken();

        Log.e("313 userType", ":: " + Config.userType);

        // Set before the service is started below, so the static field holds the current token by
        // then.
        LocationService.token = Config.token;

        startService(new Intent(getBaseContext(), LocationService.class));

        // Must come before any access to a bound view in this method.
        ButterKnife.bind(self);

        // Built only after ButterKnife.bind above. Before binding, every @BindView field is still
        // null, so moving this array earlier would fill it with nulls.
        allClearableViews = new View[]{
                btnTaxiReadyToService,
                btnTaxiOutOfService,

                cntDriverStage2,
                btnPassengerBeginTakingSource,

                btnPassengerAcceptSource,
                btnPassengerAcceptDestination,

                cntPassengerInfo,
                cntPassengerTripChoose,
                btnTaxiPayedMoney,

                cntPassengerStateAccept,
                cntPassengerWaiting,

                btnPassengerCallDriver,
                cntPassengerTripDriverInfo,
                btnPassengerPayWallet,

                taxiRate,
                passengerRate,
                cntRating,

                cntPassengerStateOne,
                cntDriverStateOne,
                mainDriverMenuCnt,
                cntDriverIncomingRequest,

                mainPassengerMenuCnt,
                driverMainInfoTripCnt,
                driverMainInfoCnt,
                driverMainInfoAcceptTrip,

                passengerTripOptionCnt,
                newDestination,
                tripType,
                mapTripTypeCnt,

                extendedMapTripTypeCnt
        };

        passengerTripAcceptDestinations = new DestinationsAdapter(self, R.layout.destination_pill, true, true);
        passengerDestinationSelected.setAdapter(passengerTripAcceptDestinations);

        edtPassengerTripChoiceSource.setOnTouchListener(placesSearchTextOnClickListener);
        edtPassengerTripChoiceDestination.setOnTouchListener(placesSearchTextOnClickListener);

        edtPassengerTripChoiceSource.addTextChangedListener(searchTextChangeWatcher);
        edtPassengerTripChoiceDestination.addTextChangedListener(searchTextChangeWatcher);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // This map reports to this activity's own onMapReady. The two maps below use their own
        // callbacks.
        mapFragment.getMapAsync(this);

        SupportMapFragment mainInfoMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.driverMainInfoMap);
        mainInfoMapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {

                // The ready flag is set only after traffic and gestures are configured.
                // drawBasicMapTaxi is called last, so it runs on a fully set up map.
                basicInfoMap = googleMap;

                basicInfoMap.setTrafficEnabled(true);
                // The info maps are display only, so all gestures are disabled.
                basicInfoMap.getUiSettings().setAllGesturesEnabled(false);
                isBasicMapReady = true;

                drawBasicMapTaxi();

            }
        });

        SupportMapFragment tripMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.driverMainInfoTripMap);
        tripMapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(final GoogleMap googleMap)
            {

                tripRequestMap = googleMap;

                // All three trip markers are added once and hidden. They stay invisible until
                // something calls setVisible(true) on them.
                tripSource = tripRequestMap.addMarker(new MarkerOptions()
                        .position(new LatLng(29.628767, 52.480848))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_source)));
                tripSource.setVisible(false);

                tripRequestMap.getUiSettings().setAllGesturesEnabled(false);

                tripDestination = tripRequestMap.addMarker(new MarkerOptions()
                        .position(new LatLng(29.628767, 52.480848))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_destination)));
                tripDestination.setVisible(false);

                tripTaxi = tripRequestMap.addMarker(new MarkerOptions()
                        .position(new LatLng(29.628767, 52.480848))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.taxi_marker)));
                tripTaxi.setVisible(false);

            }

        });

        // Sets the process-wide default locale and the base context's resource configuration to
        // fa_IR. This affects formatting and resource lookup outside this activity too.
        final String languageToLoad = "fa_IR";
        final Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Drivers get the driver info panels, and the passenger info panel is hidden. Passengers
        // only get the action container, slid in from the bottom.
        if(Config.isDriver()) {

            getExtendedDriverInfo();

            driverMainInfoCnt.setVisibility(View.VISIBLE);
            driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
            driverMainInfoActionButton.setVisibility(View.VISIBLE);
            btnTaxiReadyToService.setVisibility(View.VISIBLE);
            passengerInfoCnt.setVisibility(View.GONE);

            getUserInfo();

            updateStatus();
            updateServiceStatus();

        } else {

            cntPassengerActionContainer.setVisibility(View.VISIBLE);
            YAnimation.showViewFromBottom(cntPassengerActionContainer);

        }

        // Runs for both drivers and passengers.
        getBalance();

        // Replaces the list created at the field declaration. The adapter keeps a reference to
        // this new instance, so the field must not be reassigned again without rebuilding the
        // adapter. Otherwise clear() in the touch listener would empty a list the adapter no
        // longer shows.
        searchEntryTitles = new ArrayList<String>(1);
        searchAdapter = new ArrayAdapter<String>(self, R.layout.search_list_item, searchEntryTitles);
        lstSearch.setAdapter(searchAdapter);
        lstSearch.setOnItemClickListener(searchListItemClickListener);

        passengerWhileInTripDestinations = new DestinationsAdapter(self, R.layout.destination_pill, false, false);
        passengerWhileInTripDestinationList.setExpanded(true);
        passengerWhileInTripDestinationList.setAdapter(passengerWhileInTripDestinations);

        // A single tap re-zooms with true and turns on navigation mode. A double tap calls the
        // other rezoom overload and leaves isInNavigation as it is.
        btnRezoom.setOnClickListener(new YDoubleClickListener() {

            @Override
            public void onSingleClick(View v) {
                rezoom(true);
                YAnalytics.log("locationButtonTapped");
                isInNavigation = true;
            }

            @Override
            public void onDoubleClick(View v) {
                rezoom();
                YAnalytics.log("locationButtonTapped");
            }

        });

        searchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so touches on the container still reach the views under and inside
                // it.
                return false;
            }
        });

    }

    /**
     * Fetches the user's balance. Failures and network errors are ignored. Only a response whose
     * "success" flag is true updates the drawer header and the value cached in Config.
     */
    private void getBalance() {
        Api.getCharge(
                self,
                new ApiCleanCallback(self) {

                    @Override
                    public void onNoInternet() {}

                    @Override
                    public void onNetworkError() {}

                    @Override
                    public void onError(String result, int status) {}

                    @Override
                    public void success(String result) {

                        final YJsonObject data = new YJsonObject(result);

                        if(data.getBoolean("success")) {

                            int balance = data.getInteger("balance");
                            changeDrawerHeaderDescription(String.valueOf("اعتبار شما: " + balance + " تومان"));
                            Config.setBalance(balance);

                        }

                    }

                    @Override
                    public void complete() {}

                }
        );
    }

    /**
     * Loads today's income, working time and rating for the driver panel. Errors are ignored, and
     * nothing is shown when "extendedInfo" is absent.
     */
    private void getExtendedDriverInfo() {

        Api.getState(
                self,
                Config.token,
                new ApiCleanCallback(self) {

                    @Override
                    public void onNoInternet() {}

                    @Override
                    public void onNetworkError() {}

                    @Override
                    public void onError(String result, int status) {}

                    @Override
                    public void success(String result) {

                        YJsonObject _data = new YJsonObject(result);

                        if(_data != null) {

                            YJsonObject extened = _data.getYJsonObject("extendedInfo");
                            if(extened != null) {

                                driverMainInfoBalance.setText(String.valueOf(extened.getInteger("todayIncome")) + " تومان");
                                driverMainInfoWorkingHours.setText(U.convertSeconds(extened.getInteger("todaySeconds")));
                                // The rating is read as a double, and the same value also feeds
                                // the text label below.
                                driverMainInfoRating.setRating(Float.valueOf(String.valueOf(extened.getDouble("rating"))));
                                driverMainInfoRatingTxt.setText(String.valueOf(extened.getDouble("rating")) + " از 5");

                            }

                        }

                    }

                    @Override
                    public void complete() {}
                }
        );

    }

}
