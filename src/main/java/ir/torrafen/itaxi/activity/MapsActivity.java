/*
 * Runs the map screen for passengers and drivers. It combines a main map, a driver summary map
 * with gestures turned off and a trip-request preview map with fused location fixes, Api calls,
 * and public entry points such as showTripRequest, showTaxiLocation and goToState that other code
 * reaches through the static thisActivity reference. Trip progress is held in _state and
 * _substate; goToState hides every view in allClearableViews and then shows the panels for that
 * state and role. loadTripData parses server trip JSON into tripInfo, which goToState,
 * putMapMarkers and the payment handlers read, so it must run before any nonzero state. A
 * passenger request is built in passengerTripAcceptDestinations and YMemory keys, priced by
 * getPriceV2, sent by onAcceptTrip and polled until a driver is assigned or the wait times out.
 */
package ir.torrafen.itaxi.activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import butterknife.BindView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import de.hdodenhof.circleimageview.CircleImageView;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.DestinationsAdapter;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.ExpandableHeightListView;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;
import java.util.Timer;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import butterknife.ButterKnife;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import ir.torrafen.itaxi.model.SearchEntry;
import ir.torrafen.itaxi.model.Trip;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.service.FirebaseMessagingService;
import ir.torrafen.itaxi.service.LocationService;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YAnalytics;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.general.YDoubleClickListener;
import java.util.ArrayList;
import java.util.Locale;
import android.location.Location;
import butterknife.OnClick;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.YNavigation;
import ir.yooneskh.yutil.YNotification;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.YUtil;
import ir.yooneskh.yutil.database.YMemory;
import android.net.Uri;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.yooneskh.yutil.dialog.YDialoger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import ir.yooneskh.yutil.YVibrate;
import ir.yooneskh.yutil.database.YDatabase;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import ir.yooneskh.yutil.network.YNetwork;
import android.content.ComponentName;
import android.provider.Settings;
import ir.yooneskh.yutil.YSocial;
import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import ir.torrafen.itaxi.MapTripTypeFragment;
import ir.torrafen.itaxi.util.MapActivityUtil;

/**
 * Map-ready, Play services connection success and failure, and fused location updates all arrive
 * on this activity through these interfaces.
 *
 * The map screen for both passengers and drivers. It reacts to location fixes, server state and
 * push-driven trip changes.
 *
 * Map screen shared by passengers and drivers. It drives trip requests, price quotes, driver
 * search polling, incoming-request handling, wallet payment and rating.
 *
 * Map screen shared by the passenger and driver flows. Which step the user is in is read back from
 * view visibility, so the visibility of each container is the state and must stay consistent.
 *
 * One map screen serves both roles. Config.isDriver() and Config.isPassenger() pick which panels
 * goToState shows for each trip state.
 *
 * Map screen serving both passenger and driver: it fills trip and driver panels, moves the taxi
 * marker, runs the place search and shows network, GPS and service status lights.
 *
 * Map screen for both passengers and drivers. It reacts to network, GPS and location-service
 * changes, draws taxi markers and runs the wallet and bank payment calls.
 */
public class MapsActivity extends YActivity implements
        OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Set in yCreate and cleared in onDestroy, so it is non-null only while an instance exists.
     * Anything that reaches the activity through it must handle null once the screen has been
     * destroyed.
     */
    public static MapsActivity thisActivity;

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Main map, assigned in onMapReady and null before that, which is why onResume checks it
     * before replaying a stored trip. The passenger, taxi, source and destination markers, the
     * destination and nearby marker arrays, and both route polylines live on this map.
     */
    private GoogleMap mMap;
    private GoogleMap basicInfoMap;
    /**
     * drawBasicMapTaxi needs both this flag and isTripTypeValid, because the summary map callback
     * and the getUserInfo reply can arrive in either order. Whichever of the two arrives second is
     * the one that draws the marker.
     */
    public boolean isBasicMapReady;

    /**
     * Notification id shared by sendReadyRequest, which posts the sticky in-service notification,
     * and onOutOfService, which cancels it. Both must use the same value, or the cancel misses the
     * posted notification.
     */
    public static final int IN_SERVICE_NOTIFICATION = 85;
    /**
     * Each Marker belongs to the GoogleMap that added it and cannot be moved onto the other map.
     * All three start null.
     * passenger, source and destination must exist before the selection handlers run, since these
     * handlers move and show them without checks.
     */
    public Marker passenger;
    /**
     * Driver marker on basicInfoMap, created by drawBasicMapTaxi. onLocationChanged ignores driver
     * fixes while this is null, so a driver's fixes are only processed after getUserInfo has
     * supplied a trip type and the summary map is ready.
     */
    public Marker basicInfoTaxi;
    /**
     * Main-map pin with several roles: the destination being confirmed in showAcceptTripInfo, the
     * destination of an incoming request in showTripRequest, and during a trip the destination at
     * index _substate.
     */
    public Marker destination;
    /**
     * Not initialized here, so it is null until an array is assigned. Its length is not tied to
     * destinationDrawables.
     * Every entry is included when rezoom fits the camera.
     * Stays null while no per-destination markers are on the map.
     */
    Marker[] destinations;

    /**
     * The four plate views declared here get carPlate entries 0 and 2 in loadTripData. The ENG
     * pair also gets the asset font loaded there, and handleDriverPlate shows their container only
     * for the harbor plate shape.
     */
    @BindView(R.id.ENGHorborSecond)
    TextView ENGHorborSecond;
    @BindView(R.id.ENGhorborFirst)
    TextView ENGhorborFirst;
    @BindView(R.id.horborSecond)
    TextView horborSecond;
    // taxi plate
    @BindView(R.id.horborFirst)
    TextView horborFirst;
    @BindView(R.id.newDestination)
    View newDestination;
    @BindView(R.id.passengerDestinationNew)
    TextView passengerDestinationNew;
    @BindView(R.id.passengerTripTakeCnt)
    RelativeLayout passengerTripTakeCnt;
    @BindView(R.id.passenger_trip_take_status)
    TextView passengerTripTakeStatus;
    @BindView(R.id.btnPassengerCancelRate)
    TextView btnPassengerCancelRate;
    @BindView(R.id.edtRatingDesc)
    EditText edtRatingDesc;
    @BindView(R.id.btnTaxiCancelRate)
    TextView btnTaxiCancelRate;
    /* Driver trip management */
    @BindView(R.id.driverMainInfoTripCost)
    TextView driverMainInfoTripCost;
    @BindView(R.id.btnCancelInWaitPassenger)
    Button btnCancelInWaitPassenger;
    @BindView(R.id.btnPassengerRate)
    TextView btnPassengerRate;
    @BindView(R.id.btnTaxiRate)
    TextView btnTaxiRate;
    @BindView(R.id.mainPassengerMenuCnt)
    RelativeLayout mainPassengerMenuCnt;
    @BindView(R.id.acceptTripOptionsContainer)
    View acceptTripOptionsContainer;
    @BindView(R.id.acceptTripOptionsRoundTrip)
    View acceptTripOptionsRoundTrip;
    @BindView(R.id.acceptTripOptionsWaitTime)
    View acceptTripOptionsWaitTime;
    @BindView(R.id.btnMenuContainer)
    View btnMenuContainer;

    /**
     * Holds the destinations of the request being built. getPriceV2 prices this list, onAcceptTrip
     * sends it, redrawDestinationsMarkers turns it into markers, and the back and new-destination
     * handlers add or drop its last entry.
     */
    public DestinationsAdapter passengerTripAcceptDestinations;
    /**
     * Refilled from tripInfo by showAllPassengerTripInformations during a trip. It backs the
     * in-trip destination list, which onCreate sets to expanded height so every entry is laid out.
     */
    public DestinationsAdapter passengerWhileInTripDestinations;
    /**
     * These strings match the literal YMemory keys used across this class, such as "trip-type" and
     * "promo-code". The class reads the literals, so if a constant is renamed the matching literal
     * must be changed with it.
     */
    public static final String MEMORY_TAG_TRIP_TYPE = "trip-type";
    public static final String MEMORY_TAG_WAIT_TIME = "wait-time";
    public static final String MEMORY_TAG_RECURRING = "is-recurring";
    public static final String MEMORY_TAG_PROMO_CODE = "promo-code";

    /**
     * Pin drawn over the map center while the passenger picks a point. The chosen point is the
     * camera target, so onAcceptSource and showAcceptTripInfo read mMap's camera position rather
     * than anything from this view.
     */
    @BindView(R.id.centerMarker)
    ImageView imgCenterMarker;
    @BindView(R.id.mainDriverMenuCnt)
    RelativeLayout mainDriverMenuCnt;
    @BindView(R.id.mainDriverMenuSource)
    LinearLayout mainDriverMenuSource;

    @BindView(R.id.cntPassengerActionContainer)
    View cntPassengerActionContainer;
    @BindView(R.id.cntPassengerTripChoose)
    View cntPassengerTripChoose;

    //search
    @BindView(R.id.edtPassengerTripChoiceSource)
    EllipsizedEditText edtPassengerTripChoiceSource;
    @BindView(R.id.edtPassengerTripChoiceDestination)
    EllipsizedEditText edtPassengerTripChoiceDestination;

    @BindView(R.id.btnPassengerAcceptTrip)
    TextView btnPassengerAcceptTrip;

    @BindView(R.id.cntPassengerTripDriverInfo)
    View cntPassengerTripDriverInfo;

    @BindView(R.id.cntPassengerWaiting)
    View cntPassengerWaiting;

    @BindView(R.id.btnPassengerCallDriver)
    TextView btnPassengerCallDriver;

    @BindView(R.id.backToMainInfo)
    ImageView backToMainInfo;

    @BindView(R.id.btnCancelInTripPassenger)
    TextView btnCancelInTripPassenger;

    @BindView(R.id.cntRating)
    View cntRating;

    @BindView(R.id.cntDriverActionContainer)
    View cntDriverActionContainer;

    @BindView(R.id.cntDriverStateOne)
    View cntDriverStateOne;

    @BindView(R.id.cntDriverStateTwo)
    LinearLayout cntDriverStage2;
    @BindView(R.id.btnTaxiReadyToService)
    Button btnTaxiReadyToService;
    @BindView(R.id.btnTaxiOutOfService)
    Button btnTaxiOutOfService;
    @BindView(R.id.cntDriverIncomingRequest)
    LinearLayout cntDriverIncomingRequest;
    @BindView(R.id.btnCallPassengerStage2)
    TextView btnCallPassengerStage2;

    @BindView(R.id.cntPassengerInfo)
    View cntPassengerInfo;

    @BindView(R.id.driverMainInfoDestionationTxt)
    TextView driverMainInfoDestionationTxt;
    @BindView(R.id.DriverMainInfoNetStateTxt)
    TextView DriverMainInfoNetStateTxt;

    @BindView(R.id.passengerInTripSourceNew)
    TextView passengerInTripSourceNew;

    @BindView(R.id.passengerInTripDestinationNew)
    TextView passengerInTripDestinationNew;

    @BindView(R.id.passengerInTripPriceNew)
    TextView passengerInTripPriceNew;

    @BindView(R.id.passengerMenuHideBtn)
    ImageView passengerMenuHideBtn;

    @BindView(R.id.passengerMenuBackBtn)
    ImageView passengerMenuBackBtn;

    @BindView(R.id.edtPassengerShowMoreDestination)
    ImageView edtPassengerShowMoreDestination;

    @BindView(R.id.edtPassengerShowMoreCourse)
    ImageView edtPassengerShowMoreCourse;

    @BindView(R.id.mainDriverMenuCost)
    RelativeLayout mainDriverMenuCost;
    @BindView(R.id.mainDriverMenuDestination)
    LinearLayout mainDriverMenuDestination;

    @BindView(R.id.discountBackEffectImage)
    View discountBackEffectImage;

    @BindView(R.id.passengerDestinationCnt)
    RelativeLayout passengerDestinationCnt;

    @BindView(R.id.passengerCostCnt)
    RelativeLayout passengerCostCnt;

    @BindView(R.id.passengerSourceCnt)
    RelativeLayout passengerSourceCnt;

    @BindView(R.id.cntPassengerStateOne)
    View cntPassengerStateOne;

    /* Passenger */
    @BindView(R.id.cntPassengerStateAccept)
    LinearLayout cntPassengerStateAccept;

    @BindView(R.id.btnDriverAcceptTrip)
    TextView btnDriverAcceptTrip;

    @BindView(R.id.btnDriverRejectTrip)
    TextView btnDriverRejectTrip;

    @BindView(R.id.btnTaxiPayedMoney)
    Button btnTaxiPayedMoney;
    @BindView(R.id.btnTaxiGotToDestination)
    TextView btnTaxiGotToDestination;
    @BindView(R.id.btnTaxiGotToPassenger)
    TextView btnTaxiGotToPassenger;

    @BindView(R.id.driver_main_menu_service)
    RelativeLayout driver_main_menu_service;

    @BindView(R.id.passenger_trip_container)
    RelativeLayout passengerInfoCnt;

    TextView passengerPhoneNumberTxt;

    @BindView(R.id.driverMainInfoRejectTripButton)
    TextView driverMainInfoRejectTripButton;

    @BindView(R.id.driverMainInfoAcceptTripButton)
    TextView driverMainInfoAcceptTripButton;

    @BindView(R.id.driverMainInfoAcceptTrip)
    LinearLayout driverMainInfoAcceptTrip;

    @BindView(R.id.show_hide_btn)
    ImageView expandInfoBoxBtn;

    @BindView(R.id.driver_phone_number)
    TextView driverPhoneNumber;

    @BindView(R.id.driverMainInfoGpsStateTxt)
    TextView driverMainInfoGpsStateTxt;

    @BindView(R.id.driverMainInfoRatingTxt)
    TextView driverMainInfoRatingTxt;

    @BindView(R.id.driverMainInfoLocation)
    TextView driverMainInfoLocation;

    @BindView(R.id.driverMainInfoInTripLocation)
    TextView driverMainInfoInTripLocation;

    @BindView(R.id.driverMainInfoWorkingHours)
    TextView driverMainInfoWorkingHours;

    @BindView(R.id.driverMainInfoServiceStateTxt)
    TextView driverMainInfoServiceStateTxt;

    @BindView(R.id.driverMainInfoServiceCnt)
    RelativeLayout driverMainInfoServiceCnt;

    @BindView(R.id.driverMainInfoBalance)
    TextView driverMainInfoBalance;

    @BindView(R.id.driverMainInfoNetStateLight)
    ImageView driverMainInfoNetStateLight;

    @BindView(R.id.driverMainInfoGpsStateLight)
    ImageView driverMainInfoGpsStateLight;

    @BindView(R.id.driverMainInfoServiceStateLight)
    ImageView driverMainInfoServiceStateLight;

    @BindView(R.id.driverPlateCnt)
    RelativeLayout driverPlateCnt;

    @BindView(R.id.driverHorborPlateCnt)
    RelativeLayout driverHorborPlateCnt;

    @BindView(R.id.extendedMapTripTypeImage)
    ImageView extendedMapTripTypeImage;

    @BindView(R.id.extendedMapTripTypeCnt)
    RelativeLayout extendedMapTripTypeCnt;

    @BindView(R.id.extendedMapTripTypeTitle)
    TextView extendedMapTripTypeTitle;

    @BindView(R.id.extendedMapTripTypeDescription)
    TextView extendedMapTripTypeDescription;

    @BindView(R.id.extendedMapTripTypefullDescription)
    TextView extendedMapTripTypefullDescription;

    @BindView(R.id.mapTripTypeCnt)
    RelativeLayout mapTripTypeCnt;

    @BindView(R.id.mapTripTypeViewPager)
    ViewPager mapTripTypeViewPager;

    @BindView(R.id.mapTripTypeNext)
    ImageView mapTripTypeNext;

    @BindView(R.id.mapTripTypePrev)
    ImageView mapTripTypePrev;

    @BindView(R.id.btnPassengerPayWallet)
    Button btnPassengerPayWallet;
    @BindView(R.id.btnPassengerBeginTakingSource)
    Button btnPassengerBeginTakingSource;

    @BindView(R.id.btnPassengerAcceptSource)
    Button btnPassengerAcceptSource;

    @BindView(R.id.btnPassengerAcceptDestination)
    Button btnPassengerAcceptDestination;

    @BindView(R.id.passengerPriceNew)
    TextView passengerPriceNew;

    @BindView(R.id.passengerSourceNew)
    TextView passengerSourceNew;

    @BindView(R.id.passengerRate)
    LinearLayout passengerRate;
    @BindView(R.id.passengerTripDriverInfoName)
    TextView passengerTripDriverInfoName;
    @BindView(R.id.passengerTripDriverInfoPhone)
    TextView passengerTripDriverInfoPhone;
    @BindView(R.id.passengerTripDriverInfoCarType)
    TextView passengerTripDriverInfoCarType;
    @BindView(R.id.passengerTripDriverInfoPlate1)
    TextView passengerTripDriverInfoPlate1;
    @BindView(R.id.passengerTripDriverInfoPlate2)
    TextView passengerTripDriverInfoPlate2;
    @BindView(R.id.passengerTripDriverInfoPlate3)
    TextView passengerTripDriverInfoPlate3;
    @BindView(R.id.passengerTripDriverInfoPlate0)
    TextView passengerTripDriverInfoPlate0;
    @BindView(R.id.MainDriverMenuStage1)
    RelativeLayout MainDriverMenuStage1;
    @BindView(R.id.passengerTripAcceptAddressesBox)
    android.widget.ScrollView passengerTripAcceptAddressesBox;

    @BindView(R.id.passengerTripOptionCnt)
    View passengerTripOptionCnt;

    @BindView(R.id.passengerTripInfoCnt)
    View passengerTripInfoCnt;

    @BindView(R.id.passengerDestinationSelecting)
    RelativeLayout passengerDestinationSelecting;

    @BindView(R.id.passengerSourceSelected)
    RelativeLayout passengerSourceSelected;
    @BindView(R.id.passengerSelectedSourceShowMore)
    ImageView passengerSelectedSourceShowMore;

    /**
     * A java.util.Timer runs its tasks on its own background thread, so view changes made from
     * those tasks must be posted to the main thread. Its thread keeps running until cancel() is
     * called.
     * Drives passengerWaitGetState and is cancelled and cleared once a state 1 response arrives.
     */
    public Timer passengerWaitTimer;
    @BindView(R.id.passengerWhileInTripAddressContainer)
    ScrollView passengerWhileInTripAddressContainer;

    @BindView(R.id.passengerWhileInTripDestinationAddressTextContainer)
    View passengerWhileInTripDestinationAddressTextContainer;

    @BindView(R.id.passengerWhileInTripDestinationList)
    ExpandableHeightListView passengerWhileInTripDestinationList;

    @BindView(R.id.passengerDestinationSelected)
    ExpandableHeightListView passengerDestinationSelected;

    @BindView(R.id.passengerSourceSelecting)
    RelativeLayout passengerSourceSelecting;

    @BindView(R.id.driverMainInfoTripCnt)
    LinearLayout driverMainInfoTripCnt;
    @BindView(R.id.driverMainInfoTripRound)
    LinearLayout driverMainInfoTripRound;

    @BindView(R.id.driverMainInfoShowMap)
    ImageView driverMainInfoShowMap;

    @BindView(R.id.driverMainInfoSideMenu)
    ImageView driverMainInfoSideMenu;
    @BindView(R.id.driverMainInfoShowTransactions)
    ImageView driverMainInfoShowTransactions;

    @BindView(R.id.driverMainInfoCnt)
    RelativeLayout driverMainInfoCnt;

    @BindView(R.id.driverNetStatus)
    LinearLayout driverNetStatus;

    @BindView(R.id.driverMainInfoText)
    TextView driverMainInfoText;

    @BindView(R.id.driverMainInfoSourceTxt)
    TextView driverMainInfoSourceTxt;

    //driverInfo
    @BindView(R.id.driver_image)
    CircleImageView driverImage;
    @BindView(R.id.driver_name)
    TextView driverName;
    @BindView(R.id.driver_car_info)
    TextView driverCar;

    @BindView(R.id.driverMainInfoRating)
    SimpleRatingBar driverMainInfoRating;

    @BindView(R.id.btnRezoom)
    View btnRezoom;

    @BindView(R.id.driverMainInfoBasicCnt)
    LinearLayout driverMainInfoBasicCnt;

    @BindView(R.id.gps_state_text)
    TextView gpsStateText;

    @BindView(R.id.gps_state_light)
    ImageView gpsStateImage;

    @BindView(R.id.net_state_text)
    TextView netStateText;

    @BindView(R.id.net_state_light)
    ImageView netStateImage;

    @BindView(R.id.lstSearch)
    ListView lstSearch;

    /**
     * Last unfiltered nearby-taxi array from getNearbyRides. It is kept so that
     * drawFilteredNearBies can redraw for a new trip type without another request. It is null
     * until the first reply, and drawFilteredNearBies treats null as nothing to draw.
     */
    private YJsonArray allNearBies;

    /**
     * Incoming request JSON stored by showTripRequest. driverAcceptTrip and driverRejectTrip read
     * its tripId, so they depend on a request having been shown first.
     */
    private YJsonObject activeRequest;

    @BindView(R.id.map)
    FrameLayout mapLayout;
    /**
     * A non-null dialog means a dialog of that kind is showing. onNetworkDisconnected opens a new
     * one only when netConnectDialog is null, and the choice callbacks and onNetworkConnected set
     * it back to null so the next disconnect can open another. showEnableLocationDialog replaces
     * locConnectDialog, and onGpsChange clears it once GPS is on.
     */
    private MaterialDialog netConnectDialog, locConnectDialog;

    /**
     * Set by getUserInfo when the reply carries a tripType. Together with isBasicMapReady it gates
     * drawBasicMapTaxi.
     */
    public boolean isTripTypeValid;

    @BindView(R.id.driverMainInfoActionButton)
    FrameLayout driverMainInfoActionButton;

    /**
     * Icons are chosen by destination index. A single destination uses entry 0; with two or more,
     * destination i uses entry 1 + i. With three destinations the icons are entries 1, 2 and 3.
     * The five-destination limit in onNewDestinationClicked keeps the highest index at 5, inside
     * the table length of 9.
     */
    public static int[] destinationDrawables = new int[]{
        R.drawable.marker_destination,
        R.drawable.destination_marker_1,
        R.drawable.destination_marker_2,
        R.drawable.destination_marker_3,
        R.drawable.destination_marker_4,
        R.drawable.destination_marker_5,
        R.drawable.destination_marker_5,
        R.drawable.destination_marker_5,
        R.drawable.destination_marker_5
    };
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

    /**
     * Route currently drawn on mMap: the path to the source in state 1, or the leg to the current
     * destination in state 2. Each redraw removes the previous line before adding a new one.
     */
    Polyline polyline;

    //rating bar
    @BindView(R.id.ratingRateStars)
    SimpleRatingBar ratingBar;

    /**
     * A non-null rtsTimer means the periodic ready-to-service loop is running, and
     * sendReadyRequest uses this to decide whether to switch the UI.
     * Cancelled and set to null in showRating, so a scheduled task cannot fire while the rating
     * panel is up.
     */
    Timer rtsTimer;
    /**
     * Backed by the searchEntryTitles list that onCreate creates just before this adapter.
     * makePlaceSearchQuery must therefore clear and refill that same list and then notify this
     * adapter.
     */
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

    /**
     * Main-map source pin, created hidden in onMapReady. It marks the passenger's chosen pickup,
     * the source of an incoming request and, in state 1, tripInfo's source.
     */
    public Marker source;
    Polyline stageOnePolyLine;

    @BindView(R.id.stageOnePrice)
    TextView stageOnePrice;
    @BindView(R.id.stageOneSource)
    TextView stageOneSource;

    Timer tTimer;
    /**
     * Main-map taxi marker, created on first use by decideTaxiMarker. Drivers move it with their
     * own fixes in onLocationChanged, and passengers move it through showTaxiLocation.
     * goToState(0) and startAnew hide it for passengers.
     */
    public Marker taxi;

    @BindView(R.id.taxiRate)
    LinearLayout taxiRate;

    /**
     * Handler returned by the two-minute give-up in onAcceptTrip. removeCallbacksAndMessages(null)
     * drops that pending runnable. goToState, onCancelTrip and a new request all do this, so the
     * timeout cannot fire after the wait has ended.
     */
    private Handler timeoutHandler;

    @BindView(R.id.tomanText)
    TextView tomanTxt;

    /**
     * The preview-map markers are created hidden once tripRequestMap is ready. showTripRequest
     * moves them and shows them together with the preview taxi marker.
     */
    public Marker tripDestination;

    @BindView(R.id.destinationNew)
    TextView tripDestinationTxt;

    /**
     * Null until loadTripData receives a non-null object. goToState for nonzero states, the call
     * buttons, cash and wallet payment, rating, refreshCharge and showDriverAssuranceMessage all
     * read it.
     */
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

    /**
     * Cards for the trip-type pager. setupViewPager loads them before the adapter is attached,
     * because SectionsPagerAdapter takes its page count and its fragments from this list.
     */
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

    /**
     * Set by showTripRequest to an endless vibration. Accept, reject and a failed accept call all
     * cancel it, so those paths assume a request was shown first.
     */
    private Vibrator vibrator;
    /**
     * Set once the bank payment URL is opened. The next onResume calls refreshCharge, whose
     * complete handler clears the flag, so one balance check runs per bank visit.
     */
    private boolean cameFromBank = false;
    /**
     * True for two seconds after a first back press at the bottom of the back chain. A second
     * press inside that window exits the app or moves the task to the background.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Current trip state, written only by goToState. showTripRequest accepts requests only at 0,
     * and putMapMarkers, updateServiceStatus and the location-service hooks branch on it.
     */
    public int _state = 0;
    /**
     * Stays -1 until a state response carries a substate.
     * -1 means no substate has come from the server yet.
     */
    public int _substate = -1;
    /**
     * Incremented before each price request and sent along as that request's tag. The success
     * handler in getPriceV2 compares the returned tag with this value.
     */
    public int priceRequestTag = 0;
    /**
     * Starts as an empty array rather than null, so loops over it work before any nearby markers
     * exist.
     * Starts empty so the first redraw has nothing to remove, and the field never needs a null
     * check.
     * This starts as an empty array so the first removal pass in getNearbyRides has nothing to
     * remove.
     */
    public Marker[] nearbies = new Marker[0];

    /**
     * Clears the touched field and the result titles, then opens the search list. Returning false
     * leaves the touch to the EditText itself, so it still takes focus and raises the keyboard.
     * Clearing the text fires afterTextChanged, but makePlaceSearchQuery ignores queries shorter
     * than two characters.
     */
    View.OnTouchListener placesSearchTextOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            ((EditText) view).setText("");
            searchEntryTitles.clear();

            edtPassengerShowMoreCourse.setVisibility(View.GONE);
            edtPassengerShowMoreDestination.setVisibility(View.GONE);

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
            searchAdapter.notifyDataSetChanged();

            return false;
        }
    };

    /**
     * The position indexes searchEntries. makePlaceSearchQuery fills that list in the same order
     * as the titles shown, so each row matches its entry.
     */
    AdapterView.OnItemClickListener searchListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if(searchEntries.get(position) != null) {
                loadSearch(searchEntries.get(position));
            }
        }
    };

    /**
     * Runs a place query on every edit; queries of zero or one character are dropped inside
     * makePlaceSearchQuery.
     */
    TextWatcher searchTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            makePlaceSearchQuery(editable.toString());
        }
    };

    ArrayList<String> searchEntryTitles = new ArrayList<>();
    ArrayList<SearchEntry> searchEntries = new ArrayList<>();
    /**
     * Starts at 14, so the first driver fix raises it to 15 and fetches the location text at once.
     * After the reset to 0, the next fetch comes 15 fixes later.
     */
    int driverGeolocationCounter = 14;
    /**
     * Filled in yCreate after ButterKnife binding, because the bound fields are null before that.
     * resetAllActionButtons hides each view in this array.
     */
    View[] allClearableViews = null;
    /**
     * True until the first processed fix. rezoom refuses to move the camera while it is set, and
     * the first fix triggers getUserLocationInfo and an initial rezoom.
     */
    private boolean isFirstLocation = true;
    /**
     * Set when the passenger adds another destination from the accept step. Back during
     * destination picking then returns to the accept step without adding a point, and
     * showAcceptTripInfo clears the flag.
     */
    boolean isNewDestinationMode = false;
    /**
     * While true, each driver fix recenters the camera on the taxi. A single tap on the rezoom
     * button and driver states 1 and 2 set it. Any camera move that the app's own animation did
     * not start clears it.
     */
    boolean isInNavigation = false;
    /**
     * Set when the wait poll loads the assigned trip, so later poll ticks only stop the timer
     * instead of loading the trip again. startAnew clears it.
     */
    public boolean isPassengerInTrip = false;

    /**
     * ySetup and the drawer setup run before yCreate. yCreate binds the views and starts the maps,
     * the services and the first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        ySetup(true);

        U.setupDrawer(self);

        yCreate();

    }

    /**
     * Registers this instance with the messaging service, starts LocationService, binds the views,
     * starts the three maps and shows the driver or passenger entry panels. ButterKnife.bind must
     * come before allClearableViews is built and before any listener is attached, because those
     * steps read bound fields.
     */
    private void yCreate() {

        if(Config.isDriver()) {

            // These window flags let a driver's screen wake up, stay on and show over the lock
            // screen. An incoming request relies on this when the device is idle.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );

        }

        thisActivity = this;

        FirebaseMessagingService.activity = this;

        registerFirebaseToken();

        Log.e("313 userType", ":: " + Config.userType);

        // The service gets the session token before it is started, so its first requests can carry
        // it.
        LocationService.token = Config.token;

        startService(new Intent(getBaseContext(), LocationService.class));

        ButterKnife.bind(self);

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

        // The accept-step destination list uses this adapter; redrawDestinationsMarkers later
        // resizes its ListView to fit the items.
        passengerTripAcceptDestinations = new DestinationsAdapter(self, R.layout.destination_pill, true, true);
        passengerDestinationSelected.setAdapter(passengerTripAcceptDestinations);

        edtPassengerTripChoiceSource.setOnTouchListener(placesSearchTextOnTouchListener);
        edtPassengerTripChoiceDestination.setOnTouchListener(placesSearchTextOnTouchListener);

        edtPassengerTripChoiceSource.addTextChangedListener(searchTextChangeWatcher);
        edtPassengerTripChoiceDestination.addTextChangedListener(searchTextChangeWatcher);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The main map arrives in onMapReady on this activity, which creates the shared markers
        // and then fetches the state.
        mapFragment.getMapAsync(this);

        SupportMapFragment mainInfoMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.driverMainInfoMap);
        mainInfoMapFragment.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {

                // Traffic is shown and every gesture is off, because this map only follows the
                // driver and is recentered on each fix in onLocationChanged.
                basicInfoMap = googleMap;

                basicInfoMap.setTrafficEnabled(true);
                basicInfoMap.getUiSettings().setAllGesturesEnabled(false);
                isBasicMapReady = true;

                // Draws the driver marker only if getUserInfo has already set a trip type;
                // otherwise getUserInfo draws it when its reply arrives.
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

                // The three preview markers start hidden at one fixed position. showTripRequest
                // moves them to the request's points before showing them.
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

        // Sets the process default Locale and the base context's resource configuration from
        // languageToLoad. This affects formatting and resource lookup for everything that follows.
        final String languageToLoad = "fa_IR";
        final Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Drivers get the summary panel and the ready-to-service button, plus refreshes of
        // profile, status lights and service state. Passengers get the action container slid in
        // from the bottom.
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

        getBalance();

        // A new list is created here and handed to the adapter, so from now on the field and the
        // adapter share this list.
        searchEntryTitles = new ArrayList<String>(1);
        searchAdapter = new ArrayAdapter<String>(self, R.layout.search_list_item, searchEntryTitles);
        lstSearch.setAdapter(searchAdapter);
        lstSearch.setOnItemClickListener(searchListItemClickListener);

        passengerWhileInTripDestinations = new DestinationsAdapter(self, R.layout.destination_pill, false, false);
        passengerWhileInTripDestinationList.setExpanded(true);
        passengerWhileInTripDestinationList.setAdapter(passengerWhileInTripDestinations);

        // A single tap centers on the user's own marker and turns on driver follow mode. A double
        // tap fits all visible trip markers and leaves follow mode unchanged.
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

        // Returning false lets touches on the search container pass on instead of being consumed
        // here.
        searchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Fetches the wallet balance. When the reply reports success, the balance is written to the
     * drawer header and to Config; any failure leaves both unchanged.
     */
    private void getBalance() {
        Api.getBalance(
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
                            changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                            Config.setBalance(balance);

                        }

                    }

                    @Override
                    public void complete() {}

                }
        );
    }

    /**
     * Reads only the extendedInfo block of the state reply to fill today's income, working time
     * and rating on the driver summary. The state itself is ignored here, unlike in makeGetState.
     * The rating double is converted through its String form into a Float for the rating bar.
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

                            YJsonObject extendedInfo = _data.getYJsonObject("extendedInfo");
                            if(extendedInfo != null) {

                                driverMainInfoBalance.setText(extendedInfo.getInteger("todayIncome") + " تومان");
                                driverMainInfoWorkingHours.setText(U.convertSeconds(extendedInfo.getInteger("todaySeconds")));
                                driverMainInfoRating.setRating(Float.valueOf(String.valueOf(extendedInfo.getDouble("rating"))));
                                driverMainInfoRatingTxt.setText(extendedInfo.getDouble("rating") + " از 5");

                            }

                        }

                    }

                    @Override
                    public void complete() {}
                }
        );

    }

    /**
     * Fetches the trip state and replays it. The substate is overwritten only when present, so a
     * missing key keeps the last value. Trip data is loaded before goToState because nonzero
     * states read tripInfo, and the driver summary is refreshed afterwards.
     */
    private void makeGetState() {

        Api.getState(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
            }

            @Override
            public void success(final String s) {
                YJsonObject _data = new YJsonObject(s);
                int state = _data.getInteger("state");
                if (_data.get("substate") != null) {
                    _substate = _data.getInteger("substate");
                }
                // If the server says the driver is ready to serve but the local LocationService is
                // not, the service is told to go ready so the two agree.
                if (null != _data.get("readyToService") && _data.getBoolean("readyToService") && !LocationService.isReadyToService()) {
                    LocationService.thisService.sendReadyToService();
                }
                loadTripData(_data.getYJsonObject("data"));
                goToState(state);
                if (Config.isDriver())
                    getExtendedDriverInfo();
            }

            @Override
            public void complete() {

            }
        });
    }

    // polls the state and switches to the trip once one has been assigned
    private void passengerWaitGetState()
    {
        // Only a reply with state 1 has any effect. The first such reply loads the trip, enters
        // state 1, stops the poll and marks the passenger as in trip. Once that flag is set, a
        // state-1 reply just stops the poll. Other states leave the timer running until the
        // two-minute timeout or a cancel.
        Api.getState(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
            }

            @Override
            public void success(final String s) {
                YJsonObject _data = new YJsonObject(s);
                int state = _data.getInteger("state");

                Log.e("amir", "get State data : " + _data);


                if (state == 1) {
                    if (!isPassengerInTrip) {
                        Log.e("amir", "loaded trip from polling");

                        loadTripData(_data.getYJsonObject("data"));


                        goToState(1);
                        if (null != passengerWaitTimer) {
                            passengerWaitTimer.cancel();
                            passengerWaitTimer = null;
                        }
                        isPassengerInTrip = true;
                    } else {
                        if (null != passengerWaitTimer) {
                            passengerWaitTimer.cancel();
                            passengerWaitTimer = null;
                        }
                    }
                }

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Sends the messaging token together with the session token. Network and server errors retry
     * after two seconds; no internet does not retry. If either token is missing, the method shows
     * a toast, sets the no-google-play memory flag and restarts from SplashActivity with the back
     * stack cleared.
     */
    private void registerFirebaseToken() {
        if (null != Config.token && null != Config.firebaseToken) {
            Api.registerFirebaseToken(self, Config.token, Config.firebaseToken, new ApiCleanCallback(self) {

                @Override
                public void onNoInternet() {

                }

                @Override
                public void onNetworkError() {


                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerFirebaseToken();
                        }
                    }, 2 * 1000);

                }

                @Override
                public void onError(String result, int status) {
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerFirebaseToken();
                        }
                    }, 2 * 1000);
                }

                @Override
                public void success(final String result) {

                }

                @Override
                public void complete() {

                }

            });
        } else {
            YToaster.shortToast(self, "لطفا دوباره وارد برنامه شوید");
            YMemory.put("no-google-play", true);
            YNavigation.launchActivityClearing(self, SplashActivity.class);
        }
    }

    /**
     * Stores every fix in Config.currentLocation. It then moves the passenger marker, or for
     * drivers the taxi and summary-map markers together with their bearing. A fix that arrives
     * before the needed markers exist returns early, which also postpones the first-location work
     * to a later fix.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.e("313 maps loc change", ":: " + location.getLatitude() + " " + location.getLongitude());


        Config.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        if (Config.isPassenger()) {
            if (null == passenger) return;

            Log.e("313 loc change", ":: changed passenger");

            passenger.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            passenger.setVisible(true);
        } else {
            if (YUtil.anyNull(taxi, basicInfoMap, basicInfoTaxi)) return;

            Log.e("313 loc change", ":: changed taxi");


            taxi.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            taxi.setRotation(location.getBearing());
            taxi.setVisible(true);


            // Example: on the first fix the counter goes from 14 to 15, the text is fetched and
            // the counter resets to 0. Fixes 2 to 16 raise it back to 15, and the last of them
            // triggers the next fetch.
            driverGeolocationCounter++;
            if (driverGeolocationCounter == 15) {
                driverGeolocationCounter = 0;

                getDriverLocationText();
            }

            Log.e("313 loc change", ":: changed basic info taxi");


            basicInfoTaxi.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            basicInfoTaxi.setRotation(location.getBearing());
            basicInfoTaxi.setVisible(true);

            // The summary map is recentered at zoom 14 on every driver fix, since its own gestures
            // are disabled.
            basicInfoMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.
                    Builder().target(basicInfoTaxi.getPosition()).zoom(14).build()));
        }

        // Runs once, on the first fix that passed the marker checks above. It loads the city data
        // and fits the camera.
        if (isFirstLocation) {
            isFirstLocation = false;
            getUserLocationInfo();
            rezoom();
        }

        Log.e("313 check navigation", ":: " + isInNavigation);
        // Follow mode applies only to drivers; passengers keep the camera where they left it.
        if (Config.isDriver() && isInNavigation)
            rezoom(true);
    }

    /**
     * Loads the call center, the city and the offered trip types for the current location. It
     * retries every five seconds on any failure, including a reply with success false.
     * Config.tripTypes, filled here, supplies the default trip type that price, request and button
     * texts read with get(0), so those need at least one entry.
     */
    private void getUserLocationInfo() {
        Api.getUserLocationInfo(self, Config.token, Config.currentLocation, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);

            }

            @Override
            public void onNetworkError() {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);
            }

            @Override
            public void onError(String result, int status) {
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserLocationInfo();
                    }
                }, 5 * 1000);
            }

            @Override
            public void success(final String result) {
                YJsonObject data = new YJsonObject(result);
                if (data == null || !data.getBoolean("success")) {
                    onNetworkError();
                } else {

                    Config.callCenter = data.getString("callCenter");
                    if (null != data.get("city"))
                        Config.city = data.getString("city");

                    if (null != data.get("tripType")) {
                        YJsonArray tripArray = data.getYJsonArray("tripType");
                        // The list is cleared and refilled in the server's order. Index 0 becomes
                        // the default type, and the pager's pages line up with this order.
                        Config.tripTypes.clear();

                        for (int i = 0; i < tripArray.getLength(); i++) {
                            Config.tripTypes.add(tripArray.getString(i));

                        }

                    }

                }
            }

            @Override
            public void complete() {

            }
        });
    }

    @OnClick(R.id.passengerTripOptionCnt)
    void onTripOptionCntClick() {
        rezoom();
    }

    private void rezoom() {
        rezoom(false);
    }

    //forceToSelf forces camera to focus on taxi/passenger, is used in call from navigation
    private void rezoom(boolean forceToSelf) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        if (YUtil.anyNull(taxi, passenger, source, destination) || isFirstLocation) {
            YToaster.shortToast(self, "موقعیت آماده نیست");
            return;
        }

        if (passenger.isVisible())
            bounds.include(passenger.getPosition());
        if (taxi.isVisible())
            bounds.include(taxi.getPosition());
        if (source.isVisible())
            bounds.include(source.getPosition());
        if (null != destinations) {
            for (Marker marker : destinations)
                bounds.include(marker.getPosition());
        }

        LatLngBounds bound = bounds.build();
        if (forceToSelf) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(Config.isDriver() ? taxi.getPosition() : passenger.getPosition()).zoom(16).build()));
            Log.e("313 rezoom", "was forced");
        } else {
            // With a single distinct point the corners are equal, and the camera centers there at
            // zoom 16. With two or more points, the bounds are fitted with 69 pixels of padding.
            if (bound.northeast.equals(bound.southwest))
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.
                        Builder().target(bound.getCenter()).zoom(16).build()));
            else
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 69));
        }
    }

    @OnClick(R.id.passengerMenuBackBtn)
    void onBackButtonClick() {
        onBackPressed();
    }

    /**
     * Hands the source and destination pin positions to DiscountActivity through YMemory. Both
     * pins must exist, which onMapReady ensures.
     */
    @OnClick(R.id.passengerTripOptionPromoCode)
    void goToDiscountCode() {
        YMemory.put("promo-source", source.getPosition());
        YMemory.put("promo-dest", destination.getPosition());

        YNavigation.launchActivity(self, DiscountActivity.class);
    }

    /**
     * Toggles the driver's passenger info box. Hiding animates the box up and sets it to GONE only
     * after 300 ms, so the animation can play. Showing sets it VISIBLE first, so the animation has
     * a laid-out view to move. The arrow icon follows the new state.
     */
    @OnClick(R.id.show_hide_btn)
    void changeMenuVisibility() {
        YAnalytics.log("hideDriverInfoButtonTapped");

        if (passengerInfoCnt.getVisibility() == View.VISIBLE) {
            YAnimation.hideViewFromTop(passengerInfoCnt);
            expandInfoBoxBtn.setImageDrawable(getResources().getDrawable(R.drawable.open));

            YConcurrent.runDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerInfoCnt.setVisibility(View.GONE);

                    YAnimation.showViewFromBottom(passengerInfoCnt);
                }
            }, 300);
        } else {
            passengerInfoCnt.setVisibility(View.VISIBLE);
            expandInfoBoxBtn.setImageDrawable(getResources().getDrawable(R.drawable.close));
            YAnimation.showViewFromTop(passengerInfoCnt);
            YAnimation.showViewFromTop(passengerInfoCnt);

        }
    }

    @OnClick(R.id.passengerMenuHideBtn)
    void changePassengerMenuVisibility() {
        YAnalytics.log("hidePassengerInfoButtonTapped");


        // Same pattern for the passenger trip info box: the slide plays first and GONE is applied
        // 300 ms later.
        if (passengerTripInfoCnt.getVisibility() == View.VISIBLE) {
            YAnimation.hideViewFromTop(passengerTripInfoCnt);
            passengerMenuHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.open));

            YConcurrent.runDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerTripInfoCnt.setVisibility(View.GONE);

                }
            }, 300);
        } else {
            passengerTripInfoCnt.setVisibility(View.VISIBLE);
            passengerMenuHideBtn.setImageDrawable(getResources().getDrawable(R.drawable.close));
            YAnimation.showViewFromTop(passengerTripInfoCnt);
        }
    }

    /**
     * Tells the server the driver is leaving service. On success it returns to the summary panel
     * with the ready button, stops the periodic ready report, refetches the state and removes the
     * sticky notification. Failures change nothing, and complete hides the loading indicator.
     */
    private void onOutOfService() {
        yShowLoading("در حال خروج از سرویس ...");

        Api.sendOutOfService(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {

            }

            @Override
            public void success(final String result) {
                resetAllActionButtons();
                getExtendedDriverInfo();

                driverMainInfoCnt.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                btnTaxiReadyToService.setVisibility(View.VISIBLE);
                mainDriverMenuCnt.setVisibility(View.GONE);
                expandInfoBoxBtn.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);
                updateServiceStatus();

                if (rtsTimer != null) {
                    rtsTimer.cancel();
                    rtsTimer = null;
                }

                makeGetState();

                YNotification.cancelStickyNotification(MapsActivity.this.self, IN_SERVICE_NOTIFICATION);
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Needs both markers and at least one of them visible, which means a fix has arrived. rtsTimer
     * is cancelled first because sendReadyRequest switches the UI only while rtsTimer is null.
     * Going online is then handed to LocationService.
     */
    @OnClick(R.id.btnTaxiReadyToService)
    void sendReadyToService() {
        YAnalytics.log("readyToServiceButtonTapped");

        if (null == taxi || null == passenger || !(taxi.isVisible() || passenger.isVisible())) {
            YToaster.shortToast(self, "موقعیت آماده نیست");
            return;
        }

        if (null != rtsTimer) {
            rtsTimer.cancel();
            rtsTimer = null;
        }

        updateStatus();
        LocationService.thisService.sendReadyToService();

    }

    /**
     * Reports the position as ready to serve: the taxi marker for drivers, the passenger marker
     * otherwise. The first success while rtsTimer is null starts the ten-second loop and switches
     * to the in-service panel and notification. Later ticks find rtsTimer set and only report the
     * position.
     */
    private void sendReadyRequest() {
        updateStatus();

        LatLng position = Config.isDriver() ? taxi.getPosition() :
                passenger.getPosition();
        Api.sendReadyToService(self, Config.token, position, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده. دوباره امتحان کنید");
            }

            @Override
            public void success(final String result) {

                if (null == rtsTimer) {
                    startContinuesReadyToService();

                    YNotification.stickyNotificationWithLoading(MapsActivity.this.self, "آی تاکسی", "شما در حال سرویس هستید", IN_SERVICE_NOTIFICATION, MapsActivity.class);
                    resetAllActionButtons();
                    driverMainInfoCnt.setVisibility(View.VISIBLE);
                    driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                    driverMainInfoActionButton.setVisibility(View.VISIBLE);
                    btnTaxiOutOfService.setVisibility(View.VISIBLE);
                    mainDriverMenuCnt.setVisibility(View.GONE);
                    expandInfoBoxBtn.setVisibility(View.GONE);
                    passengerInfoCnt.setVisibility(View.GONE);
                    updateServiceStatus();
                    makeGetState();
                }
            }

            @Override
            public void complete() {
                MapsActivity.this.self.yHideLoading();
            }
        });

    }

    /**
     * Restarts the ten-second loop that calls sendReadyRequest. The interval task switches to the
     * UI thread because the request reads markers and views. If LocationService is not ready yet,
     * it is started and told to go ready; otherwise only the status lights are refreshed.
     */
    private void startContinuesReadyToService() {
        if (rtsTimer != null)
            rtsTimer.cancel();

        rtsTimer = YConcurrent.runInterval(new Runnable() {
            @Override
            public void run() {
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendReadyRequest();
                    }
                });
            }
        }, 10 * 1000);

        if (!LocationService.isReadyToService()) {
            startService(new Intent(self, LocationService.class));
            LocationService.thisService.sendReadyToService();
        } else updateServiceStatus();
    }

    @OnClick(R.id.btnTaxiOutOfService)
    void sendOutOfService() {
        YAnalytics.log("setOffButtonTapped");

        LocationService.thisService.sendOutOfService();
    }

    /**
     * Reports arrival at the pickup. The returned state is applied only when the reply reports
     * success and FirebaseMessagingService.isActionTimeValid accepts its actionTime; otherwise the
     * screen stays as it is.
     */
    @OnClick(R.id.btnTaxiGotToPassenger)
    void onGotToPassenger() {
        YAnalytics.log("reachedPassengerButtonTapped");

        yShowLoading();

        Api.sendGotToPassenger(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(MapsActivity.this.self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(MapsActivity.this.self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                long actionTime = answer.getLong("actionTime");

                Log.e("amir", "checking http res : " + answer);

                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(actionTime)) {
                    Log.e("amir", "action done from http req");
                    goToState(answer.getInteger("state"));

                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.driverMainInfoSideMenu)
    void openDrawer() {
        toggleMenu();
    }

    /**
     * Reports arrival at a destination. A 404 gets its own message and other errors a retry toast.
     * On a valid reply, reached and destination store the new substate before goToState, so state
     * 2 shows the right leg; end enters the returned state and opens the rating panel.
     */
    @OnClick(R.id.btnTaxiGotToDestination)
    void onGotToDestination() {
        YAnalytics.log("reachedDestinationButtonTapped");
        yShowLoading();
        Api.sendGotToDestination(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                if (status == 404) {
                    YToaster.longToast(self, "شما باید در فاصله 500 متری از مقصد باشید");
                } else {
                    YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
                }
            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                long actionTime = answer.getLong("actionTime");
                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(actionTime)) {
                    Log.e("amir", "action done from http req");
                    String action = answer.getString("action");
                    if (action.equals("reached")) {
                        Log.e("amir", "action done from push");
                        _substate = answer.getInteger("substate");
                        goToState(answer.getInteger("state"));
                    }
                    if (action.equals("destination")) {
                        _substate = answer.getInteger("substate");
                        goToState(answer.getInteger("state"));
                    }
                    if (action.equals("end")) {
                        // trip finished
                        goToState(answer.getInteger("state"));
                        // showRating comes after goToState because goToState hides every clearable
                        // view, and the rating containers are among them.
                        showRating();

                        // A driver paid by wallet is told that no cash is due, and a balance in
                        // the reply refreshes the drawer and Config.
                        if (answer.getString("payType") != null && answer.getString("payType").equals("wallet") && Config.isDriver()) {
                            showDriverAssuranceMessage();
                        }

                        if (answer.get("balance") != null) {
                            int balance = answer.getInteger("balance");
                            Config.setBalance(balance);
                            changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                        }

                    }
                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    @OnClick(R.id.btnMenuContainer)
    void toggleMenu() {
        YAnalytics.log("sideMenuButtonTapped");
        drawer.openDrawer();
    }

    @OnClick(R.id.passenger_side_menu)
    void toggleMenuPassenger() {
        YAnalytics.log("sideMenuButtonTapped");
        drawer.openDrawer();
    }

    @OnClick(R.id.btnCallPassenger)
    void callPassenger() {
        YAnalytics.log("callPassengerButtonTapped");
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        // tripInfo's phone holds the other party's number, as chosen in loadTripData, so
        // callPassenger and callDriver dial the same field.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tripInfo.getPhone()));
        startActivity(intent);
    }

    @OnClick(R.id.btnCallPassengerStage2)
    void callPassengerStageTwo() {
        callPassenger();
    }

    @OnClick(R.id.btnPassengerCallDriver)
    void callDriver() {
        YAnalytics.log("callDriverButtonTapped");
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tripInfo.getPhone()));
        startActivity(intent);
    }

    @OnClick(R.id.btnTaxiPayedMoney)
    void sendPayByMoney() {
        YAnalytics.log("payedInCashButtonTapped");
        // Picks a dialog from the passenger's share compared with the full price. A share of 0
        // means nothing is collected and no request is sent. A share below the price, for example
        // 5000 of 20000, asks the driver to collect 5000 and confirm. Otherwise the full share is
        // collected. Confirming calls sendPayCashRequest.
        if (tripInfo.getPassengerPrice() == 0) {
            YDialoger.ok(self, "سفر رایگان است", "پولی از مسافر دریافت نکنید. پول سفر به حساب شما واریز شده است", null);

        }
        else {
            if (tripInfo.getPassengerPrice() < tripInfo.getPrice()) {
                YDialoger.twoChoice(self, tripInfo.getPassengerPrice() + " تومان از مسافر دریافت کنید", "بقیه پول سفر به حساب شما واریز شد",
                        "نقدا دریافت شد", new Runnable() {
                            @Override
                            public void run() {
                                sendPayCashRequest();
                            }
                        }, "لغو", null);
            } else {
                YDialoger.twoChoice(self, "پرداخت نقدی", tripInfo.getPassengerPrice() + " تومان از مسافر دریافت کنید",
                        "دریافت شد", new Runnable() {
                            @Override
                            public void run() {
                                sendPayCashRequest();
                            }
                        }, "لغو", null);
            }
        }
    }

    /**
     * Confirms cash receipt. Only the balance update depends on the reply flag, the action time
     * and a cash pay type. Any successful response resets the buttons, hides the pins, refits the
     * camera and enters the returned state. The rating panel opens one second later, after
     * goToState has hidden the clearable views.
     */
    void sendPayCashRequest() {
        yShowLoading();
        Api.sendPayByMoney(self, Config.token, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, "لطفا دوباره تلاش کنید");

            }

            @Override
            public void success(String result) {
                YJsonObject answer = new YJsonObject(result);
                long actionTime = answer.getLong("actionTime");
                if (answer.getBoolean("success") && FirebaseMessagingService.isActionTimeValid(actionTime)) {
                    if (answer.getString("payType").equals("cash")) {
                        if (answer.get("balance") != null) {
                            int balance = answer.getInteger("balance");
                            Config.setBalance(balance);
                            changeDrawerHeaderDescription("اعتبار شما: " + balance + " تومان");
                        }
                    }
                }
                resetAllActionButtons();

                YToaster.longToast(self, "سفر شما به اتمام رسید");
                source.setVisible(false);
                destination.setVisible(false);
                rezoom();
                goToState(answer.getInteger("state"));
                YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRating();
                    }
                }, 1000);
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Starts the source step once the passenger marker has a fix. The center pin shows the source
     * icon, only the source-selection rows and the accept-source button remain, the source field
     * becomes editable, and the address under the camera is fetched for it.
     */
    @OnClick(R.id.btnPassengerBeginTakingSource)
    void passengerBeginTakingSource() {
        YAnalytics.log("startTripButtonTapped");
        if (!passenger.isVisible()) {
            YToaster.shortToast(self, "موقعیت آماده نیست. چند لحظه صبر کنید");
            return;
        }

        resetAllActionButtons();

        imgCenterMarker.setVisibility(View.VISIBLE);
        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_source));
        mainPassengerMenuCnt.setVisibility(View.VISIBLE);
        passengerTripTakeCnt.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.VISIBLE);
        passengerSourceSelected.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerCostCnt.setVisibility(View.GONE);
        passengerMenuHideBtn.setVisibility(View.GONE);
        YAnimation.showViewFromTop(mainPassengerMenuCnt);
        edtPassengerShowMoreCourse.setVisibility(View.GONE);
        edtPassengerShowMoreDestination.setVisibility(View.GONE);
        btnMenuContainer.setVisibility(View.GONE);
        btnPassengerAcceptSource.setVisibility(View.VISIBLE);
        YAnimation.showViewFromBottom(btnPassengerAcceptSource);
        edtPassengerTripChoiceSource.setEnabled(true);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        getGeocodeForTripChoice("source");


    }

    /**
     * Fixes the source at the camera target and switches to destination picking. Trip options, the
     * promo code and any previous destinations are cleared here, so every request starts from an
     * empty set.
     */
    @OnClick(R.id.btnPassengerAcceptSource)
    void onAcceptSource() {
        YAnalytics.log("setSourceButtonTapped", "tapType", "button");

        passengerSourceSelected.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.VISIBLE);
        passengerDestinationSelecting.setVisibility(View.VISIBLE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationSelected.setVisibility(View.GONE);
        passengerCostCnt.setVisibility(View.VISIBLE);

        passengerTripTakeStatus.setText("انتخاب مقصد");
        btnPassengerAcceptSource.setVisibility(View.GONE);
        source.setPosition(mMap.getCameraPosition().target);
        source.setVisible(true);
        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_destination));
        btnPassengerAcceptDestination.setVisibility(View.VISIBLE);
        edtPassengerTripChoiceSource.setEnabled(false);
        edtPassengerTripChoiceDestination.setEnabled(true);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        passengerTripOptionCnt.setVisibility(View.GONE);
        // The camera moves north by 0.00085 degrees of latitude, about 94 meters, at the same
        // zoom, so the destination pin does not start on top of the source pin. The resulting
        // camera change also triggers a price quote, because the accept-destination button is now
        // visible.
        LatLng cameraJumpPosition = new LatLng(mMap.getCameraPosition().target.latitude + 0.00085,
                mMap.getCameraPosition().target.longitude);
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(cameraJumpPosition).zoom(mMap.getCameraPosition().zoom).build()));

        YMemory.remove("promo-code");
        YMemory.remove("is-recurring");
        YMemory.remove("wait-time");
        YMemory.remove("trip-type");
        acceptTripOptionsContainer.setVisibility(View.GONE);
        discountBackEffectImage.setVisibility(View.GONE);
        passengerTripAcceptDestinations.getDestinationPoints().clear();
        passengerTripAcceptDestinations.notifyDataSetChanged();


    }

    @OnClick(R.id.btnPassengerAcceptDestination)
    void onAcceptDestination() {
        YAnalytics.log("chooseDestinationButtonTapped", "taptype", "button");
        showAcceptTripInfo(true);

    }

    /**
     * Moves to the accept step. With isFromButton, a destination is appended at the camera target
     * and named with the address last written to passengerDestinationNew. Without it, as when
     * leaving new-destination mode, the list stays as it is. Large screens get the trip-type
     * pager; smaller ones get the trip-type button.
     */
    void showAcceptTripInfo(boolean isFromButton) {
        passengerSourceSelecting.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationSelected.setVisibility(View.VISIBLE);
        passengerTripTakeStatus.setText("تایید سفر");

        btnPassengerAcceptDestination.setVisibility(View.GONE);
        edtPassengerTripChoiceDestination.setEnabled(false);
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();
        passengerDestinationSelecting.setVisibility(View.GONE);
        destination.setPosition(mMap.getCameraPosition().target);
        imgCenterMarker.setVisibility(View.GONE);
        newDestination.setVisibility(View.VISIBLE);

        if (isLargeScreenPhone()) {
            setupViewPager();
        } else {
            tripType.setVisibility(View.VISIBLE);
        }

        cntPassengerStateAccept.setVisibility(View.VISIBLE);

        if (isFromButton) {
            passengerTripAcceptDestinations.getDestinationPoints().add
                    (new DestinationPoint(new LatLng(mMap.getCameraPosition().target.latitude,
                            mMap.getCameraPosition().target.longitude), passengerDestinationNew.getText().toString()));
            passengerTripAcceptDestinations.notifyDataSetChanged();
        }


        // The button shows the destination count and the converted trip-type code. When no type is
        // stored, entry 0 of Config.tripTypes is used.
        btnPassengerAcceptTrip.setText("تایید سفر ("
                + passengerTripAcceptDestinations.getDestinationPoints().size() + " مقصد - "
                + U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");

        passengerTripOptionCnt.setVisibility(View.VISIBLE);

        // Markers are redrawn before rezoom so the fit includes the new destination markers; the
        // full list is priced afterwards.
        redrawDestinationsMarkers();
        rezoom();
        getPrice();
        isNewDestinationMode = false;
        if (YMemory.contains("promo-code")) {
            discountBackEffectImage.setVisibility(View.VISIBLE);
        } else {
            discountBackEffectImage.setVisibility(View.GONE);
        }

        decideAcceptTripOptionsIcons();

        drawFilteredNearBies(allNearBies);
    }

    /**
     * Sends the source, all destinations and the stored options. The statuses 404, 429 and 469
     * each get their own toast; other errors show nothing. On success the waiting panel shows, any
     * older poll or timeout is cleared, the state is polled every ten seconds, and after two
     * minutes without a driver the screen returns to state 0.
     */
    @OnClick(R.id.btnPassengerAcceptTrip) void onAcceptTrip () {

        YAnalytics.log("setTripButtonTapped");

        yShowLoading("درخواست راننده ...");
        Api.sendTripRequestV2(self, Config.token, source.getPosition(), U.transducePos(passengerTripAcceptDestinations.getDestinationPoints()), YMemory.get("promo-code", ""), YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), YMemory.get("trip-type", Config.tripTypes.get(0)), new ApiCleanCallback(self) {
            
            
            @Override
            public void onNoInternet() {
            
            }

            
            @Override
            public void onNetworkError() {
            
            }

            
            @Override
            public void onError(String result, int status) {
    
                if (status == 404) {
    
                    YToaster.shortToast(self, "در حال حاضر راننده ای در این محل حضور ندارد");
                    YAnalytics.log("noDriverFound");
                }
                else if (status == 429) {
    
                    YToaster.shortToast(self, "در حال حاضر امکان گرفتن سفر وجود ندارد");
                    YAnalytics.log("userBlocked");
                }
                else if (status == 469) {
                    
                    YToaster.shortToast(self, "کد تخفیف شما معتبر نیست!");
                }
            }
    
            
            @Override
            public void success(String result) {
    
                cntPassengerWaiting.setVisibility(View.VISIBLE);
    
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
    
                if (passengerWaitTimer != null) {
        
                    passengerWaitTimer.cancel();
                    passengerWaitTimer = null;
                }
    
                passengerWaitTimer = YConcurrent.runInterval(new Runnable() {
        
                    public void run () {
            
                        passengerWaitGetState();
                    }
                }, 10000);
    
                // give up waiting for a driver after two minutes
                timeoutHandler = YConcurrent.runDelayed(new Runnable() {
                    @Override
                    public void run() {

                        cntPassengerWaiting.setVisibility(View.GONE);

                        YToaster.shortToast(self, "متاسفانه راننده ای پیدا نشد");
                        goToState(0);
                    }
                }, 120000);

                // The nearby markers are removed and the promo code is dropped, so neither carries
                // over into the wait or into the next request.
                for (Marker nearby : nearbies) {
                    nearby.remove();
                }
                
                YMemory.remove("promo-code");
            }
    
    
            @Override
            public void complete() {
    
                yHideLoading();
            }
        });
    }

    /**
     * Pays the current trip from the wallet. A 404 offers bank payment through payFromBank, or
     * cash; 410 and 400 show toasts. A successful reply hides the wallet button and marks the trip
     * as paid, so goToState(2) keeps the button hidden, then refreshes the balance.
     */
    @OnClick(R.id.btnPassengerPayWallet) void onPayWallet () {

        YAnalytics.log("payedWithWalletButtonTapped");

        yShowLoading("پرداخت با اعتبار ...");
        Api.payWallet(self, Config.token, new ApiCleanCallback(self) {
            
            
            @Override
            public void onNoInternet() {
            
            }

            
            @Override
            public void onNetworkError() {
            
            }

            
            @Override
            public void onError(String result, int status) {
    
                if (status == 404) {

                    YDialoger.twoChoice(self, "خطا", "اعتبار حساب شما کافی نیست\nشما میتوانید از حساب بانکی خود پرداخت کنید و یا به صورت نقدی پرداخت کنید", "پرداخت از بانک", new Runnable() {
                        @Override
                        public void run() {

                            yHideLoading();
                            payFromBank();
                        }
                    }, "پرداخت نقدی", null);
                }
                if(status==410){
                    YToaster.shortToast(self,"شما قبلا پرداخت کرده اید");
                }
                if(status==400){
                    YToaster.shortToast(self,"مشکلی پیش آمده، لطفا دوباره تلاش کنید");

                }
    
            }
    
            
            @Override
            public void success(String result) {

                YJsonObject object = new YJsonObject(result);
                yHideLoading();
                if(object.getBoolean("success")) {
                    YToaster.shortToast(self, "پرداخت موفق");
                    btnPassengerPayWallet.setVisibility(View.GONE);
                    tripInfo.setTripPaidSoon(true);
                    getBalance();
                }else {
                    YToaster.shortToast(self, "مشکلی پیش آمده، لطفا دوباره تلاش کنید");
                
                }
            }
    
            
            @Override
            public void complete() {
    
                yHideLoading();
            }
        });
    }

    /**
     * Tapping the pin accepts whichever step's button is visible and logs the tap as coming from
     * the marker.
     */
    @OnClick(R.id.centerMarker) void onCenterMarkerClick () {
    
        if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {

            YAnalytics.log("setSourceButtonTapped", "tapType", "marker");
            onAcceptSource();
        }
        else if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {

            YAnalytics.log("chooseDestinationButtonTapped", "taptype", "marker");
            onAcceptDestination();
        }
    }

    /**
     * Shows the full source address in a long toast, since the ellipsized field may cut it short.
     */
    @OnClick(R.id.passengerSelectedSourceShowMore) void showMoreSource () {
    
        YToaster.longToastCenter(self, passengerSourceNew.getText().toString());
    }

    @OnClick(R.id.edtPassengerShowMoreDestination) void showMoreDestination () {
    
        YToaster.longToastCenter(self, passengerDestinationNew.getText().toString());
    }

    @OnClick(R.id.edtPassengerShowMoreCourse) void showMoreSourceEdt () {
        
        showMoreSource();
    }

    @OnClick(R.id.btnPassengerRate) void takePassengerRate () {
        
        YAnalytics.log("passengerRateButtonTapped");
        takeRate();
    }

    @OnClick(R.id.btnTaxiRate) void takeTaxiRate () {
        
        YAnalytics.log("driverRateButtonTapped");
        takeRate();
    }

    @OnClick(R.id.btnRezoom) void onRezoomClick () {
        
        YAnalytics.log("locationButtonTapped");
    }

    /**
     * Asks for confirmation, then cancels the current trip. Only a success flag in the reply
     * clears the driver-search timeout and resets the screen through startAnew; anything else
     * shows a retry toast and leaves the screen as it was. The in-trip cancel button uses the same
     * path.
     */
    @OnClick(R.id.btnCancelInWaitPassenger) void onCancelTrip () {

        YAnalytics.log("cancelOnDriverSearchButtonTapped");
        YDialoger.twoChoice(self, "انصراف", "آیا واقعا می خواهید سفر خود را لغو کنید؟", "سفر را لغو کن", new Runnable() {
            @Override
            public void run() {

                yShowLoading("در حال لغو سفر ...");
                Api.cancelTrip(self, Config.token, new ApiCleanCallback(self) {

                    @Override
                    public void onNoInternet() {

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

                        if (new YJsonObject(result).getBoolean("success")) {

                            if (timeoutHandler != null) {
                                timeoutHandler.removeCallbacksAndMessages(null);
                                timeoutHandler = null;
                            }

                            YToaster.shortToast(self, "سفر با موفقیت لغو شد");
                            startAnew();
                        }
                        else {

                            YToaster.shortToast(self, getString(R.string.problem_retry));
                        }
                    }

                    @Override
                    public void complete() {

                        yHideLoading();
                    }
                });
            }
        }, "خیر", null);
    }

    @OnClick(R.id.btnCancelInTripPassenger) void onCancelTripInTrip () {

        YAnalytics.log("cancelTripButtonTapped");
        onCancelTrip();
    }

    /**
     * Accepts the request stored by showTripRequest, hides the request pins, stops the vibration
     * and refits the camera. The trip screen itself follows when the state changes.
     */
    @OnClick(R.id.btnDriverAcceptTrip) void driverAcceptTrip () {

        YAnalytics.log("acceptTripButtonTapped");
        sendAcceptTripRequest(activeRequest.getString("tripId"));
        source.setVisible(false);
        destination.setVisible(false);
        vibrator.cancel();
        rezoom();
    }

    @OnClick(R.id.driverMainInfoAcceptTripButton) void acceptOnInfoPge () {
        
        YAnalytics.log("acceptTripOnInfoPageTapped");
        driverAcceptTrip();
    }

    /**
     * Rejects the stored request and restores the idle driver summary with the out-of-service
     * button. The UI is reset right away, without waiting for the reply.
     */
    @OnClick(R.id.btnDriverRejectTrip) void driverRejectTrip () {

        YAnalytics.log("rejectPassengerButtonTapped");
        sendRejectTripRequest(activeRequest.getString("tripId"));
        source.setVisible(false);
        destination.setVisible(false);
        expandInfoBoxBtn.setVisibility(View.GONE);
        passengerInfoCnt.setVisibility(View.GONE);
        showMainInfoPage();
        driverMainInfoAcceptTrip.setVisibility(View.GONE);
        driverMainInfoTripCnt.setVisibility(View.GONE);
        driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
        btnTaxiOutOfService.setVisibility(View.VISIBLE);
        cntDriverIncomingRequest.setVisibility(View.GONE);
        vibrator.cancel();
        rezoom();
    }

    @OnClick(R.id.driverMainInfoRejectTripButton) void rejectOnInfoPge () {
        
        YAnalytics.log("rejectTripOnInfoPageTapped");
        driverRejectTrip();
    }

    @OnClick(R.id.btnTaxiCancelRate) void taxiCancelRate () {

        onBackPressed();
    }

    @OnClick(R.id.btnPassengerCancelRate) void passengerCancelRate () {

        onBackPressed();
    }

    /**
     * A zero rating is refused with a toast. Otherwise the rating, the comment, the trip id and
     * whether the rater is a driver are sent, and success resets the screen through startAnew.
     */
    private void takeRate () {
        
        if (ratingBar.getRating() == 0) {
            
            YToaster.shortToast(self, "لطفا امتیازی را وارد کنید");
        }
        else {
            
            yShowLoading("در حال فرستادن امتیاز ...");
            Api.sendRating(self, Config.token, tripInfo.getTripId(), ratingBar.getRating(), Config.isDriver(), edtRatingDesc.getText().toString(), new ApiCleanCallback(self) {
    
                
                @Override
                public void onNoInternet() {
        
                }
    
                
                @Override
                public void onNetworkError() {
        
                    YToaster.shortToast(self, "مشکلی پیش آمده. لطفا دوباره امتحان کنید");
                }
    
                
                @Override
                public void onError(String result, int status) {
        
                    YToaster.shortToast(self, "مشکلی پیش آمده. لطفا دوباره امتحان کنید");
                }
    
                
                @Override
                public void success(String result) {
        
                    YToaster.shortToast(self, "نظر شما با موفقیت ثبت شد");
                    startAnew();
                }
    
                
                @Override
                public void complete() {
        
                    yHideLoading();
                }
            });
        }
    }

    private void getPrice () {
    
        getPriceV2();
    }

    /**
     * Requests a quote for the source pin and the destinations with the stored options. A price of
     * 0 shows a free label without the currency text. The destination address in the reply goes to
     * passengerDestinationNew, and into the destination field only while the search list is
     * closed, so it does not overwrite a query being typed.
     */
    public void getPriceV2 () {

        tomanTxt.setVisibility(View.VISIBLE);
        passengerPriceNew.setText("-");
        ArrayList<LatLng> dests = U.transducePos(passengerTripAcceptDestinations.getDestinationPoints());
        // While destinations are still being picked (accept container gone), the point under the
        // camera is priced as a tentative last destination. With one confirmed destination, this
        // prices a two-stop trip.
        if (cntPassengerStateAccept.getVisibility() == View.GONE) dests.add(mMap.getCameraPosition().target);
        // the tag lets responses to outdated price requests be ignored
        Api.getPriceV2(self, Config.token, source.getPosition(), dests, YMemory.get("promo-code", ""), YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), ++priceRequestTag, YMemory.get("trip-type", Config.tripTypes.get(0)), new ApiCleanCallback(self) {

            @Override
            public void onNoInternet() {

            }


            @Override
            public void onNetworkError() {

            }


            @Override
            public void onError(String result, int status) {

            }


            @Override
            public void success(String result) {

                YJsonObject data = new YJsonObject(result);

                if (data == null) return;
                if (! data.getBoolean("success")) return;
                // Every call to getPriceV2 bumps priceRequestTag first, so only the reply to the
                // newest request gets past this check. Replies to earlier requests return here
                // without touching the price or destination views.
                if (! (data.getInteger("tag") == priceRequestTag)) return;
                if (data.getInteger("price") == 0){
                    passengerPriceNew.setText("رایگان!");
                    tomanTxt.setVisibility(View.GONE);
                }
                else {
                    passengerPriceNew.setText(String.valueOf(data.getInteger("price")));
                    tomanTxt.setVisibility(View.VISIBLE);
                }
                String destination = data.getString("destination");
                if (lstSearch.getVisibility() != View.VISIBLE) {
                    edtPassengerShowMoreDestination.setVisibility(View.VISIBLE);
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edtPassengerTripChoiceDestination.setTextEllipsized(destination);
                        }
                    }, 50);
                }

                passengerDestinationNew.setText(destination);

            }


            @Override
            public void complete() {

            }
        });
    }

    /**
     * Removes all destination markers and both route lines, then adds one marker per point in the
     * accept list, with icons from destinationDrawables. It also updates the count in the button
     * and resizes the list to its items.
     */
    public void redrawDestinationsMarkers() {
        if (destinations != null) {
            for (Marker destination: destinations) {
                destination.remove();
            }
            destinations = null;
        }

        if (polyline != null) {
            polyline.remove();
        }

        if (stageOnePolyLine != null) {
            stageOnePolyLine.remove();
        }

        destinations = new Marker[passengerTripAcceptDestinations.getDestinationPoints().size()];

        for (int i = 0; i < passengerTripAcceptDestinations.getDestinationPoints().size(); i++) {
            destinations[i] = mMap.addMarker(new MarkerOptions()
                    .position(passengerTripAcceptDestinations.getDestinationPoints().get(i).getLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(destinationDrawables[(passengerTripAcceptDestinations.getDestinationPoints().size() > 1 ? 1 : 0) + i]))
            );
        }


        // The default type is read as Config.tripTypes entry 0, so callers must ensure that list
        // is not empty; goToState(0) checks this before calling.
        btnPassengerAcceptTrip.setText("تایید سفر (" + destinations.length + " مقصد - " + U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");


        U.setListViewHeightBasedOnItems(passengerDestinationSelected);

        // With more than two destinations, the address box gets a fixed height of 385 pixels; with
        // two or fewer it wraps its content.
        if (passengerTripAcceptDestinations.getDestinationPoints().size() > 2) {
            passengerTripAcceptAddressesBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 385));
        } else {
            passengerTripAcceptAddressesBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Hides every view in allClearableViews, brings back the menu button and locks both place
     * fields. Callers hide everything first and then show what their step needs, so a view left
     * out of that array keeps whatever visibility it had.
     */
    void resetAllActionButtons() {
        for (View view : allClearableViews) {
            view.setVisibility(View.GONE);
        }
        btnMenuContainer.setVisibility(View.VISIBLE);
        edtPassengerTripChoiceSource.setEnabled(false);
        edtPassengerTripChoiceDestination.setEnabled(false);
    }

    /**
     * Shows an incoming request. The work is posted with runOnUiThread, so the method can be
     * called from a thread other than the UI thread. It plots the source and destination on the
     * main map, previews the taxi, source and destination on the request map, fills the driver
     * panels, then rings, vibrates and wakes the device.
     */
    public void showTripRequest(YJsonObject tripRequest) {
        Log.e("tripdev","in the show trip request ??");
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an available driver (state 0) is shown incoming requests
                if (_state != 0) {
                    return;
                }

                activeRequest = tripRequest;

                destination.setPosition(new LatLng(tripRequest.getYJsonObject("destination").getDouble("lat"), tripRequest.getYJsonObject("destination").getDouble("long")));
                source.setPosition(new LatLng(tripRequest.getYJsonObject("source").getDouble("lat"), tripRequest.getYJsonObject("source").getDouble("long")));
                source.setVisible(true);
                destination.setVisible(true);

                rezoom();

                vibrator = YVibrate.patternInfinite(self, new long[]{20, 1000, 500});
                U.playSound(self);
                U.wakeUpDevice(self);

                YNavigation.launchActivity(self, MapsActivity.class);


                stageOneSource.setText(tripRequest.getString("sourceText"));
                stageOnePrice.setText(tripRequest.getString("price") + " تومان");

                tripPriceTxt.setText(tripRequest.getString("price") + " تومان");
                tripSourceTxt.setText(tripRequest.getString("sourceText"));
                tripDestinationTxt.setText(tripRequest.getString("destinationText"));
                tripTaxi.setPosition(taxi.getPosition());
                tripDestination.setPosition(destination.getPosition());
                tripSource.setPosition(source.getPosition());
                tripTaxi.setVisible(true);
                tripSource.setVisible(true);
                tripDestination.setVisible(true);

                // The preview is centered on the middle of the three points at a fixed zoom of 14,
                // instead of fitting their bounds.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(tripTaxi.getPosition());
                builder.include(tripSource.getPosition());
                builder.include(tripDestination.getPosition());
                LatLngBounds bounds = builder.build();
                CameraPosition position = new CameraPosition.Builder().target(bounds.getCenter()).zoom(14.0f).build();
                tripRequestMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));



                driverMainInfoTripCost.setText(tripRequest.getString("price") + " تومان");
                driverMainInfoSourceTxt.setText(tripRequest.getString("sourceText"));

                driverMainInfoDestionationTxt.setText(tripRequest.getString("destinationText"));

                driverMainInfoAcceptTrip.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.GONE);
                driverMainInfoTripCnt.setVisibility(View.VISIBLE);

                mainDriverMenuCnt.setVisibility(View.VISIBLE);
                MainDriverMenuStage1.setVisibility(View.VISIBLE);
                driverNetStatus.setVisibility(View.GONE);
                driver_main_menu_service.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);

                expandInfoBoxBtn.setVisibility(View.GONE);
                backToMainInfo.setVisibility(View.VISIBLE);

                btnTaxiOutOfService.setVisibility(View.GONE);

                cntDriverIncomingRequest.setVisibility(View.VISIBLE);


                // The info box was just set to GONE, so this toggle takes its showing branch and
                // slides the box in with the close icon.
                changeMenuVisibility();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.maps_menu, menu);
        return true;
    }

    /**
     * Only the logout item is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            U.logout(self);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the shared main-map markers hidden, installs the camera listeners, replays a stored
     * accepted-trip result if one is waiting, and finally fetches the current state. The markers
     * must exist before makeGetState, because goToState moves and shows them.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setTrafficEnabled(true);
        passenger = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.619463, 52.516801)));
        passenger.setVisible(false);

        // The taxi marker is created with the driver trip type's icon. decideTaxiMarker switches
        // on that string, so it needs a non-null value.
        decideTaxiMarker(Config.driverTripType);
        taxi.setVisible(false);

        source = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.628767, 52.480848))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_source)));
        source.setVisible(false);
        destination = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(29.616391, 52.5027997))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_destination)));
        destination.setVisible(false);

        // After each camera change, the current step decides the work. Source picking refreshes
        // the address, source picking or the start button refreshes nearby taxis, and destination
        // picking refreshes the price. The step is detected from button visibility.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {
                    getGeocodeForTripChoice("source");
                }

                if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE || btnPassengerBeginTakingSource.getVisibility() == View.VISIBLE) {
                    getNearbyRides();
                }

                if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {
                    getPriceV2();
                }
            }
        });

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only moves from the app's own animations keep follow mode; gestures and every
                // other kind of camera move cancel it.
                if (reason != GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                    Log.e("313 nav", "out of nav");
                    isInNavigation = false;
                }
            }
        });

        // A stored accept result is applied once: its trip is loaded, the substate is set to the
        // first destination, state 1 is entered and the entry is deleted. onResume does the same
        // when the map is already ready.
        if (YDatabase.contains("trip-request-accept-result")) {
            Log.e("313 trip load", "loaded with http");
            loadTripData(new YJsonObject(YDatabase.get("trip-request-accept-result", "")));
            _substate = 0;
            goToState(1);
            YDatabase.remove("trip-request-accept-result");
        }

        makeGetState();
    }

    /**
     * Reads nearbyTaxies from the geocode reply for the camera target. When the list is present,
     * all nearby markers are replaced, and each icon is picked from the taxi's first trip type:
     * eco, vip, or the family icon for anything else. A bearer value rotates the marker. In the
     * accept step the markers are then redrawn, filtered by the chosen type.
     */
    private void getNearbyRides() {
        LatLng cameraTarget = mMap.getCameraPosition().target;
        Api.getGeocode(self, Config.token, cameraTarget, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String error, int errorcode) {

            }

            @Override
            public void success(String result) {
                YJsonObject res = new YJsonObject(result);
                YJsonArray nearbyTaxis = res.getYJsonArray("nearbyTaxies");
                allNearBies = res.getYJsonArray("nearbyTaxies");

                if (nearbyTaxis != null) {
                    if (nearbies != null) {
                        for (Marker n: nearbies) {
                            n.remove();
                        }
                    }
                    nearbies =  new Marker[nearbyTaxis.getLength()];
                    for (int i = 0; i < nearbyTaxis.getLength(); i++) {
                        YJsonObject cur = nearbyTaxis.getYJsonObject(i);

                        String currentTripType = cur.getYJsonArray("tripType").getString(0);

                        if (currentTripType.equals("eco")) {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi))
                            );
                        } else if (currentTripType.equals("vip")) {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi))
                            );
                        } else {
                            nearbies[i] =  mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(cur.getDouble("lat"), cur.getDouble("long")))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi))
                            );
                        }

                        if (cur.get("bearer") != null) {
                            nearbies[i].setRotation((float) cur.getDouble("bearer"));
                        }


                    }

                    Log.e("313 visibility check", "btnpat "+btnPassengerAcceptTrip.getVisibility() + " "+View.VISIBLE);
                    if (btnPassengerAcceptTrip.getVisibility() == View.VISIBLE && cntPassengerStateAccept.getVisibility() == View.VISIBLE && cntPassengerActionContainer.getVisibility() == View.VISIBLE) {
                        drawFilteredNearBies(allNearBies);
                    }

                    Log.e("313 nearbies", ":: loaded "+nearbyTaxis.getLength());
                }
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Fetches the address under the camera. For the source stage, it goes to passengerSourceNew,
     * and into the source field only while the search list is closed. For any other stage, it goes
     * to the destination field and label. The field text is set 50 ms later through
     * setTextEllipsized.
     */
    private void getGeocodeForTripChoice(final String stage) {
        LatLng cameraTarget = mMap.getCameraPosition().target;

        Api.getGeocode(self, Config.token, cameraTarget, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }


            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String error, int errorcode) {

            }

            @Override
            public void success(String result) {
                YJsonObject res = new YJsonObject(result);

                final String address = res.getString("address");
                if (stage.equals("source")) {
                    if (lstSearch.getVisibility() != View.VISIBLE) {
                        edtPassengerShowMoreCourse.setVisibility(View.VISIBLE);
                        YConcurrent.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                edtPassengerTripChoiceSource.setTextEllipsized(address);
                            }
                        }, 50);
                    }
                    passengerSourceNew.setText(address);
                } else {
                    edtPassengerShowMoreDestination.setVisibility(View.VISIBLE);
                    YConcurrent.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edtPassengerTripChoiceDestination.setTextEllipsized(address);
                        }
                    }, 50);
                    passengerDestinationNew.setText(address);
                }
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Once the Play services client is connected, this activity receives fused location updates
     * through onLocationChanged.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * A suspended connection is simply reconnected; onConnected then registers the location
     * updates again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Clears both static references so no destroyed activity is reached through them, and cancels
     * both timers. LocationService is closed unless a driver is in service; in that case the empty
     * branch leaves it running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thisActivity = null;
        FirebaseMessagingService.activity = null;
        if (tTimer!=null) {
            tTimer.cancel();
        }
        if (rtsTimer != null) {
            rtsTimer.cancel();
        }
        if (Config.isDriver() && LocationService.isReadyToService()) {
            ;
        } else {
            if (LocationService.thisService != null) {
                LocationService.thisService.close();
            }
        }

    }

    /**
     * Stops LocationService, finishes the activity and ends the process with System.exit.
     */
    void finishApp() {
        Intent serviceIntent = new Intent(self, LocationService.class);
        stopService(serviceIntent);

        finish();
        System.exit(0);

    }

    /**
     * Shows the driver summary again and refreshes its income, hours and rating.
     */
    @OnClick(R.id.backToMainInfo)
    void showMainInfoPage() {
        driverMainInfoCnt.setVisibility(View.VISIBLE);
        getExtendedDriverInfo();
    }

    @OnClick(R.id.driverMainInfoShowMap)
    void showFullMap() {
        driverMainInfoCnt.setVisibility(View.GONE);
    }

    /**
     * ViewPager clamps setCurrentItem to its page range, so pressing past the first or last page
     * has no effect.
     */
    @OnClick(R.id.mapTripTypePrev)
    void onPagerPrevClicked() {
        mapTripTypeViewPager.setCurrentItem(mapTripTypeViewPager.getCurrentItem() - 1);
    }

  @OnClick(R.id.mapTripTypeNext)
  void onPagerNextClicked() {

    Log.e("devlog", "the page number is : " + mapTripTypeViewPager.getCurrentItem());


    mapTripTypeViewPager.setCurrentItem(mapTripTypeViewPager.getCurrentItem() + 1);

  }

  @OnClick(R.id.driverMainInfoShowTransactions)
  void showTransactions() {
    YNavigation.launchActivity(self, TransactionActivity.class);
  }

  /**
   * Looks up an address for the taxi position and writes it to both driver location labels; only a
   * reply with success changes them.
   */
  public void getDriverLocationText() {

    Api.showTaxiGeoCode(self, taxi.getPosition(), new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      @Override
      public void onNetworkError() {

      }

      @Override
      public void onError(final String result, final int status) {

      }

      @Override
      public void success(final String result) {

        final YJsonObject data = new YJsonObject(result);

        if (data != null && data.getBoolean("success")) {
          driverMainInfoInTripLocation.setText(data.getString("address"));
          driverMainInfoLocation.setText(data.getString("address"));
        }

      }

      @Override
      public void complete() {

      }
    });

  }

  /**
   * Failures only show a toast, since driverRejectTrip has already reset the UI.
   */
  private void sendRejectTripRequest(final String tripId) {

    yShowLoading("در حال انصراف از سفر ...");
    Api.sendRejectTripRequest(self, Config.token, tripId, new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      @Override
      public void onNetworkError() {

        YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");

      }

      @Override
      public void onError(final String result, final int status) {

        YToaster.shortToast(MapsActivity.this.self, "مشکلی پیش آمده، لطفا دوباره امتحان کنید");

      }

      @Override
      public void success(final String result) {

        YToaster.shortToast(MapsActivity.this.self, "درخواست لغو شد");

      }

      @Override
      public void complete() {
        yHideLoading();
      }
    });

  }

  /**
   * Any error is handled as the trip already being taken: the pins hide, the request panel closes,
   * the out-of-service button returns and the vibration stops. Success only closes the summary
   * panel; the trip screen follows from the next state update.
   */
  private void sendAcceptTripRequest(final String tripId) {

    yShowLoading("در حال گرفتن سفر ...");
    Api.sendAcceptTripRequest(self, Config.token, tripId, new ApiCleanCallback(self) {
      @Override
      public void onNoInternet() {

      }

      @Override
      public void onNetworkError() {

      }

      @Override
      public void onError(final String result, final int status) {

        YToaster.shortToast(MapsActivity.this.self, "این سفر قبلا ثبت شده");

        source.setVisible(false);
        destination.setVisible(false);
        expandInfoBoxBtn.setVisibility(View.GONE);
        passengerInfoCnt.setVisibility(View.GONE);
        btnTaxiOutOfService.setVisibility(View.VISIBLE);
        cntDriverIncomingRequest.setVisibility(View.GONE);
        vibrator.cancel();
        rezoom();
      }

      @Override
      public void success(final String result) {

        YToaster.shortToast(MapsActivity.this.self, "سفر برای شما گرفته شد. اندکی صبر کنید ...");

        if (driverMainInfoCnt.getVisibility() == View.VISIBLE)
          driverMainInfoCnt.setVisibility(View.GONE);
      }

      @Override
      public void complete() {
        yHideLoading();
      }
    });

  }

  /**
   * Replays a stored accept result once the map exists, resets the drawer selection and header,
   * and applies a promo price. In the accept step it also refreshes the nearby filter, the button
   * text and the quote, so a changed trip type or option in YMemory shows up after returning to
   * this screen. A return from the bank triggers refreshCharge.
   */
  @Override
  protected void onResume() {
    super.onResume();

    YAnalytics.log("pageView", "Page", "Maps");

    if (YDatabase.contains("trip-request-accept-result") && mMap != null) {
      Log.e("313 trip load", "loaded with http");
      loadTripData(new YJsonObject(YDatabase.get("trip-request-accept-result", "")));
      _substate = 0;
      goToState(1);
      YDatabase.remove("trip-request-accept-result");
    }

    drawer.setSelectionAtPosition(-1);


    changeDrawerHeaderDescription("اعتبار شما: " + Config.getBalance() + " تومان");
    changeDrawerHeaderName(Config.fname + " " + Config.lname);

    // Example: a promo-price of 12000 puts 12000 in the in-trip, request and accept price views
    // with the currency text, and 0 shows the free label instead. The -1 default is used only when
    // the key is missing.
    if (YMemory.get("promo-code", null) != null) {
      if (YMemory.get("promo-price", -1) != 0) {
        passengerInTripPriceNew.setText(YMemory.get("promo-price", -1) + " تومان");
        tripPriceTxt.setText(YMemory.get("promo-price", -1) + " تومان");
        passengerPriceNew.setText(String.valueOf(YMemory.get("promo-price", -1)));
        tomanTxt.setVisibility(View.VISIBLE);
      } else {
        passengerInTripPriceNew.setText("رایگان!");
        tripPriceTxt.setText("رایگان!");
        passengerPriceNew.setText("رایگان!");
        tomanTxt.setVisibility(View.GONE);

      }
    }

    if (btnPassengerAcceptTrip.getVisibility() == View.VISIBLE && cntPassengerStateAccept.getVisibility() == View.VISIBLE && cntPassengerActionContainer.getVisibility() == View.VISIBLE) {
      drawFilteredNearBies(allNearBies);
      reWritePassengerAcceptTripButton();
      getPriceV2();
    }

    if (cameFromBank) {
      refreshCharge();
    }

    if (YMemory.contains("promo-code")) {

      discountBackEffectImage.setVisibility(View.VISIBLE);
    } else
      discountBackEffectImage.setVisibility(View.GONE);


    decideAcceptTripOptionsIcons();
  }

  /**
   * Shows the options container only if a wait time or a round trip is stored. The wait-time icon
   * is GONE when unset, while the round-trip icon becomes INVISIBLE and keeps its space in the
   * row.
   */
  private void decideAcceptTripOptionsIcons() {
    Log.e("313 trip accept options", YMemory.contains("wait-time") + "   "  + YMemory.contains("is-recurring"));

    if (!YMemory.contains("wait-time") && !YMemory.contains("is-recurring")) {
      acceptTripOptionsContainer.setVisibility(View.GONE);
      Log.e("313 trip options check", "came here wtf");
    } else {
      acceptTripOptionsContainer.setVisibility(View.VISIBLE);
      Log.e("313 trip options check", "is here");

      acceptTripOptionsWaitTime.setVisibility((YMemory.contains("wait-time") ? View.VISIBLE : View.GONE));

      acceptTripOptionsRoundTrip.setVisibility((YMemory.contains("is-recurring") ? View.VISIBLE : View.INVISIBLE));

    }


  }

  /**
   * Renames the active drawer profile and pushes the change to the header; accountHeader must
   * already hold an active profile.
   */
  private void changeDrawerHeaderName(final String name) {

    final IProfile profile = accountHeader.getActiveProfile();

    profile.withName(name);

    accountHeader.updateProfile(profile);

  }

  private void changeDrawerHeaderPhoto() {

    accountHeader.getActiveProfile();

  }

  /**
   * The text under the name is set through withEmail and pushed with updateProfile; getBalance,
   * the payment replies and onResume use it to show the balance.
   */
  public void changeDrawerHeaderDescription(final String text) {

    final IProfile profile = accountHeader.getActiveProfile();

    profile.withEmail(text);

    accountHeader.updateProfile(profile);

  }

  /**
   * Each press undoes the innermost step, tested in this order: open drawer, open search list,
   * driver-search wait (blocked with a hint), source picking, destination picking, accept step,
   * rating panel, and finally the double-press exit. The order matters, since several of these
   * views can be visible at the same time.
   */
  @Override
  public void onBackPressed() {

    if (drawer.isDrawerOpen()) {
      drawer.closeDrawer();
    } else if (lstSearch.getVisibility() == View.VISIBLE) {
      lstSearch.setVisibility(View.GONE);
      searchEmptyMessage.setVisibility(View.GONE);
      searchBeginMessage.setVisibility(View.GONE);
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();
    } else if (cntPassengerWaiting.getVisibility() == View.VISIBLE) {
      YToaster.shortToast(self, "لطفا دکمه لغو سفر را فشار دهید");
    } else if (btnPassengerAcceptSource.getVisibility() == View.VISIBLE) {



      // From source picking, the screen returns to the start button; the menu panel is set to GONE
      // after its 300 ms slide.
      resetAllActionButtons();

      btnMenuContainer.setVisibility(View.VISIBLE);
      btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);

      YAnimation.hideViewFromTop(mainPassengerMenuCnt);

      YConcurrent.runDelayed(new Runnable() {
        @Override
        public void run() {
          mainPassengerMenuCnt.setVisibility(View.GONE);
          passengerTripInfoCnt.setVisibility(View.GONE);
        }
      }, 300);

      imgCenterMarker.setVisibility(View.GONE);
      source.setVisible(false);
      destination.setVisible(false);
      edtPassengerTripChoiceSource.setText("");
      edtPassengerTripChoiceDestination.setText("");
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();



    } else if (btnPassengerAcceptDestination.getVisibility() == View.VISIBLE) {

      // Destination picking has three outcomes. In new-destination mode it returns to the accept
      // step without adding a point. With several points it drops the last one and stays in
      // picking. With one point or none it goes back to source picking and clears the list.
      if (isNewDestinationMode) {

        showAcceptTripInfo(false);

      } else if (passengerTripAcceptDestinations.getDestinationPoints().size() > 1) {

        passengerTripAcceptDestinations.getDestinationPoints().remove(passengerTripAcceptDestinations.getDestinationPoints().size() - 1);
        passengerTripAcceptDestinations.notifyDataSetChanged();

        redrawDestinationsMarkers();

      } else {
        btnPassengerAcceptDestination.setVisibility(View.GONE);
        btnPassengerAcceptSource.setVisibility(View.VISIBLE);

        mainPassengerMenuCnt.setVisibility(View.VISIBLE);
        passengerTripTakeCnt.setVisibility(View.VISIBLE);
        passengerSourceSelecting.setVisibility(View.VISIBLE);
        passengerTripTakeStatus.setText("انتخاب مبدا");
        passengerSourceSelected.setVisibility(View.GONE);
        passengerTripInfoCnt.setVisibility(View.GONE);
        passengerDestinationCnt.setVisibility(View.GONE);

        passengerCostCnt.setVisibility(View.GONE);
        passengerMenuHideBtn.setVisibility(View.GONE);

        edtPassengerTripChoiceSource.setEnabled(true);
        edtPassengerTripChoiceDestination.setEnabled(false);


        edtPassengerShowMoreDestination.setVisibility(View.GONE);
        edtPassengerShowMoreCourse.setVisibility(View.GONE);

        imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_source));

        source.setVisible(false);

        passengerTripAcceptDestinations.getDestinationPoints().clear();
        passengerTripAcceptDestinations.notifyDataSetChanged();

        redrawDestinationsMarkers();

        edtPassengerTripChoiceSource.setText("");
        edtPassengerTripChoiceDestination.setText("");
        edtPassengerTripChoiceSource.clearFocus();
        edtPassengerTripChoiceDestination.clearFocus();



        edtPassengerTripChoiceDestination.setNextFocusDownId(R.id.map);
        edtPassengerTripChoiceSource.setNextFocusDownId(R.id.map);
      }
    } else if (cntPassengerStateAccept.getVisibility() == View.VISIBLE) {
      // Back from the accept step returns to destination picking and drops the last list entry.
      // That entry is either a confirmed destination or the extra point that
      // onNewDestinationClicked has just appended.
      cntPassengerStateAccept.setVisibility(View.GONE);
      btnPassengerAcceptDestination.setVisibility(View.VISIBLE);

      mapTripTypeCnt.setVisibility(View.GONE);

      passengerSourceSelected.setVisibility(View.VISIBLE);
      passengerSourceSelecting.setVisibility(View.GONE);
      passengerDestinationCnt.setVisibility(View.VISIBLE);
      passengerTripInfoCnt.setVisibility(View.GONE);
      passengerDestinationSelecting.setVisibility(View.VISIBLE);
      passengerTripTakeStatus.setText("انتخاب مقصد");
      passengerDestinationSelected.setVisibility(View.GONE);
      passengerCostCnt.setVisibility(View.VISIBLE);

      edtPassengerShowMoreDestination.setVisibility(View.GONE);
      edtPassengerShowMoreCourse.setVisibility(View.GONE);

      imgCenterMarker.setImageDrawable(getResources().getDrawable(R.drawable.marker_destination));
      edtPassengerTripChoiceSource.setEnabled(false);
      edtPassengerTripChoiceDestination.setEnabled(true);
      destination.setVisible(false);

      edtPassengerTripChoiceDestination.setText("");
      imgCenterMarker.setVisibility(View.VISIBLE);
      edtPassengerTripChoiceSource.clearFocus();
      edtPassengerTripChoiceDestination.clearFocus();

      passengerTripOptionCnt.setVisibility(View.GONE);

      newDestination.setVisibility(View.GONE);
      tripType.setVisibility(View.GONE);

      // getCount() - 1 is used as the last index of the adapter's point list.
      passengerTripAcceptDestinations.getDestinationPoints().remove(passengerTripAcceptDestinations.getCount() - 1);
      passengerTripAcceptDestinations.notifyDataSetChanged();

      redrawDestinationsMarkers();

    } else if (taxiRate.getVisibility() == View.VISIBLE || passengerRate.getVisibility() == View.VISIBLE) {
      goToState(0);
      startAnew();
    } else {
      // While in service, the task only moves to the background so LocationService keeps running;
      // otherwise the app exits.
      if (doubleBackToExitPressedOnce) {

        if (LocationService.isReadyToService()) {
          moveTaskToBack(false);
        } else {
          finishApp();
        }

      } else {

        doubleBackToExitPressedOnce = true;
        YToaster.shortToast(self, "برای خروج دکمه بازگشت را دوباره فشار دهید");
        // Clears the flag after two seconds, the time allowed for the second press.
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            doubleBackToExitPressedOnce = false;
          }
        }, 2000);

      }
    }

  }

  @OnClick(R.id.passengerTripOptionOptions)
  void onTripOptionsOptionsClicked() {
    YNavigation.launchActivity(self, TripOptionActivity.class);
  }
    /**
     * Allows at most five destinations: with five already chosen it shows a toast and returns.
     * Otherwise it enters new-destination mode, appends an extra point and goes back. The
     * accept-step back branch removes the last entry, which is that point, and reopens destination
     * picking. Example: with two destinations chosen, the list briefly holds three and then
     * returns to two.
     */
    @OnClick(R.id.newDestination) void onNewDestinationClicked() {
        if (passengerTripAcceptDestinations.getDestinationPoints().size() >= 5) {
            YToaster.shortToast(self, "حداکثر 5 مقصد قابل انتخاب است.");
            return;
        }
        isNewDestinationMode = true;
        // placeholder point for the destination that is about to be picked
        passengerTripAcceptDestinations.getDestinationPoints().add(new DestinationPoint(new LatLng(69, 85), ""));
        onBackPressed();
    }
    @OnClick(R.id.tripType) void goToTripTypeSelection() {
        YNavigation.launchActivity(self, TripModeActivity.class);
    }

    /**
     * Stores the state, hides all clearable views, then builds the screen. State 0 clears the
     * promo code, the timeout, the routes, the destination markers and the request list, and shows
     * the idle controls. Nonzero states read tripInfo, so loadTripData must have run, and state 2
     * uses _substate as an index into the trip's destination arrays. Nonzero states end by
     * refitting the camera.
     */
    public void goToState(int state) {
        _state = state;
        resetAllActionButtons();
        if (state == 0) {
            YMemory.remove("promo-code");
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
            if (polyline != null)
                polyline.remove();
            if (stageOnePolyLine != null)
                stageOnePolyLine.remove();
            // Which of the two service buttons is shown follows whether the periodic ready loop is
            // running.
            if (rtsTimer != null) {
                btnTaxiOutOfService.setVisibility(View.VISIBLE);
            } else {
                btnTaxiReadyToService.setVisibility(View.VISIBLE);
            }
            if (destinations != null)
                for (Marker marker : destinations)
                    marker.remove();
            destinations = null;
            if (Config.isPassenger()) {
                btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);
                YAnimation.showViewFromBottom(btnPassengerBeginTakingSource);
                    taxi.setVisible(false);
            }
            passengerTripAcceptDestinations.getDestinationPoints().clear();
            passengerTripAcceptDestinations.notifyDataSetChanged();
            // The redraw reads Config.tripTypes entry 0, so it is skipped until
            // getUserLocationInfo has filled that list.
            if(Config.tripTypes.size()>0)
            redrawDestinationsMarkers();

            mainPassengerMenuCnt.setVisibility(View.GONE);
            btnMenuContainer.setVisibility(View.VISIBLE);
            if (Config.isDriver()) {
                updateServiceStatus();
                getExtendedDriverInfo();

                mainDriverMenuCnt.setVisibility(View.GONE);

                driverMainInfoCnt.setVisibility(View.VISIBLE);
                driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
                expandInfoBoxBtn.setVisibility(View.VISIBLE);
                backToMainInfo.setVisibility(View.GONE);
                passengerInfoCnt.setVisibility(View.GONE);
            }


            source.setVisible(false);
            destination.setVisible(false);
            for (Marker marker : nearbies) {
                marker.setVisible(false);
            }
        } else {
            if (Config.isDriver()) {
                if (state == 1) {
                    passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
                    tripSourceTxt.setText(tripInfo.getSourceAddress());
                    source.setPosition(tripInfo.getSource());
                    source.setVisible(true);
                    // putMapMarkers removes any existing route, so the path to the source is added
                    // after it; in the reverse order the new line would be removed right away.
                    putMapMarkers();
                    List<LatLng> pathToSource = PolyUtil.decode(tripInfo.getPathToSource());
                    polyline = mMap.
                            addPolyline(new PolylineOptions().
                                    addAll(pathToSource).
                                    color(getResources().getColor(R.color.lightBlue)).
                                    width(26));
                    cntDriverStateOne.setVisibility(View.VISIBLE);
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);
                    mainDriverMenuSource.setVisibility(View.VISIBLE);
                    mainDriverMenuDestination.setVisibility(View.GONE);
                    mainDriverMenuCost.setVisibility(View.GONE);
                    driverNetStatus.setVisibility(View.VISIBLE);
                    driver_main_menu_service.setVisibility(View.VISIBLE);
                    MainDriverMenuStage1.setVisibility(View.GONE);


                    backToMainInfo.setVisibility(View.GONE);
                    passengerInfoCnt.setVisibility(View.VISIBLE);


                    YAnimation.showViewFromTop(passengerInfoCnt);
                    // The ready loop keeps running during the trip and reports the taxi position
                    // every ten seconds.
                    startContinuesReadyToService();
                    isInNavigation = true;
                } else if (state == 2 ) {
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);

                    passengerInfoCnt.setVisibility(View.VISIBLE);

                    mainDriverMenuSource.setVisibility(View.GONE);
                    mainDriverMenuDestination.setVisibility(View.VISIBLE);

                    // _substate must be a valid index into the destination arrays here. It is set
                    // from the state reply or by the destination actions before this state is
                    // entered.
                    passengerInTripDestinationNew.setText(tripInfo.getDestinationTexts()[_substate]);
                    tripDestinationTxt.setText(tripInfo.getDestinationTexts()[_substate]);
                    destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
                    destination.setVisible(true);
                    source.setVisible(false);
                    putMapMarkers();
                    YAnimation.showViewFromTop(passengerInfoCnt);
                    cntDriverStage2.setVisibility(View.VISIBLE);
                    startContinuesReadyToService();
                    isInNavigation = true;
                } else if(state == 3){
                    mainDriverMenuCnt.setVisibility(View.VISIBLE);
                    expandInfoBoxBtn.setVisibility(View.VISIBLE);

                    passengerInfoCnt.setVisibility(View.VISIBLE);
                    mainDriverMenuDestination.setVisibility(View.GONE);
                    mainDriverMenuCost.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerInfoCnt);
                    btnTaxiPayedMoney.setVisibility(View.VISIBLE);
                }
            } else if (Config.isPassenger()) {
                if (state == 1) {
                    // Passenger state 1 cancels the driver-search timeout and replaces the request
                    // markers with trip markers. It draws the route to the source and shows the
                    // in-trip panel with the call and cancel buttons.
                    if(timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        timeoutHandler = null;
                    }
                    if (destinations != null)
                        for (Marker marker : destinations)
                            marker.remove();
                    destinations = null;
                    passengerWhileInTripAddressContainer.setVisibility(View.VISIBLE);
                    passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
                    tripSourceTxt.setText(tripInfo.getSourceAddress());
                    passengerWhileInTripSourceAddressTextContainer.setVisibility(View.VISIBLE);
                    passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.GONE);
                    source.setPosition(tripInfo.getSource());
                    source.setVisible(true);
                    putMapMarkers();
                    List<LatLng> pathToSource = PolyUtil.decode(tripInfo.getPathToSource());
                    polyline = mMap.
                            addPolyline(new PolylineOptions().
                                    addAll(pathToSource).
                                    color(getResources().getColor(R.color.lightBlue)).
                                    width(26));
                    if(Config.isPassenger()){
                        // This runs after putMapMarkers, so the destination markers it creates are
                        // not cleared again.
                        showAllPassengerTripInformations();
                    }
                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);
                    btnMenuContainer.setVisibility(View.INVISIBLE);

                    btnPassengerCallDriver.setVisibility(View.VISIBLE);
                    btnCancelInTripPassenger.setVisibility(View.VISIBLE);
                    cntPassengerStateOne.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(cntPassengerStateOne);

                } else if(state == 2) {
                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    btnMenuContainer.setVisibility(View.INVISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);

                    // showAllPassengerTripInformations runs after this and after the destination
                    // update below, so its marker choices win. The source pin is shown, the single
                    // destination pin is hidden, and there is one marker per destination.
                    putMapMarkers();


                    passengerWhileInTripAddressContainer.setVisibility(View.VISIBLE);
                    passengerWhileInTripSourceAddressTextContainer.setVisibility(View.GONE);
                    passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.VISIBLE);
                    passengerInTripDestinationNew.setText(tripInfo.getDestinationTexts()[_substate]);
                    tripDestinationTxt.setText(tripInfo.getDestinationTexts()[_substate]);
                    destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
                    destination.setVisible(true);
                    source.setVisible(false);
                    if(Config.isPassenger()) {
                        showAllPassengerTripInformations();
                    }
                    // The wallet button is hidden for a free trip or a trip already paid, and
                    // shown otherwise.
                    if (tripInfo.getPrice() == 0) {
                        btnPassengerPayWallet.setVisibility(View.GONE);
                    } else {
                        btnPassengerPayWallet.setVisibility(View.VISIBLE);
                    }
                    if (tripInfo.isTripPaidSoon()) {
                        btnPassengerPayWallet.setVisibility(View.GONE);
                    }
                } else if(state == 3){
                    passengerWhileInTripAddressContainer.setVisibility(View.GONE);

                    cntPassengerTripDriverInfo.setVisibility(View.GONE);
                    btnPassengerPayWallet.setVisibility(View.VISIBLE);
                    mainPassengerMenuCnt.setVisibility(View.VISIBLE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripTakeCnt.setVisibility(View.GONE);
                    passengerTripTakeStatus.setText("مشخصات سفر");
                    passengerMenuBackBtn.setVisibility(View.GONE);
                    passengerMenuHideBtn.setVisibility(View.VISIBLE);
                    btnMenuContainer.setVisibility(View.INVISIBLE);

                    passengerTripInfoCnt.setVisibility(View.VISIBLE);
                    YAnimation.showViewFromTop(passengerTripInfoCnt);

                    if(Config.isPassenger())
                    showAllPassengerTripInformations();
                }
            }
            // A passenger who reaches state 3 on a free trip pays through the wallet call
            // automatically.
            if(state == 3){
                if(Config.isPassenger()) {
                    if (tripInfo.getPrice() == 0) {
                        onPayWallet();
                    }
                }
            }
            rezoom();
        }
    }

    /**
     * Rebuilds the in-trip destination list and markers from tripInfo. A round trip leaves out its
     * last point: three points give two markers, using destinationDrawables entries 1 and 2. With
     * two or more listed destinations, the address box gets a fixed height of 385 pixels.
     */
    private void showAllPassengerTripInformations() {
        Log.e("313 show a p t info", tripInfo.toString());
        source.setPosition(tripInfo.getSource());
        source.setVisible(true);
        destination.setVisible(false);
        passengerWhileInTripDestinations.getDestinationPoints().clear();
        if (destinations != null)
            for (Marker marker : destinations)
                marker.remove();
        destinations = null;

        destinations = new Marker[tripInfo.getDestinationPoints().length - (tripInfo.isRoundTrip() ? 1 : 0)];
        for (int i = 0; i < tripInfo.getDestinationPoints().length -( tripInfo.isRoundTrip() ? 1 : 0); i++) {
            passengerWhileInTripDestinations.getDestinationPoints().add(new DestinationPoint(tripInfo.getDestinationPoints()[i], tripInfo.getDestinationTexts()[i]));
            destinations[i] = mMap.addMarker(new MarkerOptions()
                    .position(tripInfo.getDestinationPoints()[i])
                    .icon(BitmapDescriptorFactory.fromResource(MapsActivity.destinationDrawables[(tripInfo.getDestinationPoints().length -( tripInfo.isRoundTrip() ? 1 : 0) > 1 ? 1 : 0) + i])));
        }
        Log.e("313 pas tt info", ":: "+tripInfo.getDestinationPoints().length + "   " + tripInfo.isRoundTrip());
        passengerWhileInTripDestinations.notifyDataSetChanged();
        passengerInTripSourceNew.setText(tripInfo.getSourceAddress());
        tripSourceTxt.setText(tripInfo.getSourceAddress());
        passengerWhileInTripSourceAddressTextContainer.setVisibility(View.VISIBLE);
        passengerWhileInTripDestinationAddressTextContainer.setVisibility(View.VISIBLE);
        if (passengerWhileInTripDestinations.getDestinationPoints().size() > 1) {
            passengerWhileInTripAddressContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 385));
        } else {
            passengerWhileInTripAddressContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Hides both pins, removes the destination markers and the routes, then draws according to
     * _state. State 1 shows the source pin. State 2 shows the destination at _substate, with its
     * route decoded from pointsSplitted. Other states leave no trip markers on the map.
     */
    private void putMapMarkers() {
        source.setVisible(false);
        destination.setVisible(false);
        if (destinations != null) {
            for (Marker marker : destinations)
                marker.remove();
        }
        destinations = null;
        if (polyline != null) {
            polyline.remove();
        }
        if(stageOnePolyLine != null)
            stageOnePolyLine.remove();
        if (_state == 1) {
            source.setPosition(tripInfo.getSource());
            source.setVisible(true);
        } else if (_state == 2) {
            destination.setPosition(tripInfo.getDestinationPoints()[_substate]);
            destination.setVisible(true);
            Log.e("313 points show", ":: sstate "+_substate + " :: " + tripInfo.getPointsSplitted()[_substate]);
            List<LatLng> tripPath = PolyUtil.decode(tripInfo.getPointsSplitted()[_substate]);
            polyline = mMap.
                    addPolyline(new PolylineOptions().
                            addAll(tripPath).
                            color(getResources().getColor(R.color.lightBlue)).
                            width(26));

        }
    }

    /**
     * Returns to state 0 and then clears what goToState(0) keeps. Nearby markers are removed
     * rather than hidden, the stored trip type and the in-trip flag are dropped, and the start
     * button is shown. A driver still in service gets the in-service panel back.
     */
    public void startAnew() {
        goToState(0);
        if (polyline != null)
            polyline.remove();
        resetAllActionButtons();
        if (Config.isPassenger()) {
            btnPassengerBeginTakingSource.setVisibility(View.VISIBLE);
            isPassengerInTrip = false;
        }
        source.setVisible(false);
        destination.setVisible(false);
        if (nearbies != null) {
            for (Marker marker : nearbies) {
                marker.remove();
            }
        }
        YMemory.remove("trip-type");
        if (Config.isDriver()) {
            if(LocationService.thisService.isReadyToService()) {
                onLocationServiceReadyToService();
            }
            getExtendedDriverInfo();
        }
        if (Config.isPassenger()) {
            taxi.setVisible(false);
        }
    }

    /**
     * Builds a new Trip from the server object and fills the driver and trip views; a null object
     * leaves tripInfo and the views untouched. The tripId is also saved in YDatabase.
     */
    public void loadTripData(YJsonObject object) {
        if (object != null) {
            tripInfo = new Trip();
            Log.e("alex alex", object.toString());
            tripInfo.setTripId(object.getString("tripId"));
            YDatabase.put("tripId", object.getString("tripId"));
            tripInfo.setFirstName(object.getString("firstName"));
            tripInfo.setLastName(object.getString("lastName"));
            YJsonArray pointsSplittedJson = object.getYJsonArray("pointsSplitted");
            String[] pointsSplitted = new String[pointsSplittedJson.getLength()];
            for (int i = 0; i < pointsSplittedJson.getLength(); i++) {
                pointsSplitted[i] = pointsSplittedJson.getString(i);
            }
            YJsonObject sourceInfo = object.getYJsonObject("sourceInfo");
            tripInfo.setPathToSource(sourceInfo.getString("points"));
            tripInfo.setPointsSplitted(pointsSplitted);
            tripInfo.setCarColor(object.getString("carColor"));
            tripInfo.setCarModel(object.getString("carModel"));
            tripInfo.setTripType(object.getString("tripType"));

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
                // The plate needs four entries when carPlate is present.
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

                handleDriverPlate(tripInfo.getPlateFormat(), tripInfo.getPlateType());

            }
            YJsonArray destinationsJson = object.getYJsonArray("destinations");
            YJsonArray destinationsTextJson = object.getYJsonArray("destinationsText");
            LatLng[] destinationPoints = new LatLng[destinationsJson.getLength()];
            String[] destinationTexts = new String[destinationsTextJson.getLength()];
            // One loop fills destination points and texts by the same index, so destinations and
            // destinationsText must have the same length.
            for (int i = 0; i < destinationsJson.getLength(); i++) {
                destinationTexts[i] = destinationsTextJson.getString(i);
                destinationPoints[i] = new LatLng(destinationsJson.getYJsonObject(i).getDouble("lat"), destinationsJson.getYJsonObject(i).getDouble("long"));
            }
            tripInfo.setDestinationPoints(destinationPoints);
            tripInfo.setDestinationTexts(destinationTexts);
            decideTaxiMarker(tripInfo.getTripType());
            // The phone is the other side's number: the driver's for passengers and the
            // passenger's for drivers.
            tripInfo.setPhone(Config.isPassenger() ? object.getString("driverNumber") : object.getString("passengerNumber"));
            if (object.get("passengerPrice") != null) {
                tripInfo.setPassengerPrice(object.getInteger("passengerPrice"));
            }
            //set avatar profile
            if (object.get("profilePhoto") != null) {
                try {
                    // Glide loads the photo asynchronously into a 100 by 100 target and sets it on
                    // the driver image once the bitmap is ready.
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
     * Moves the taxi marker to the location in the object and turns it by bearer. The taxi marker
     * must exist, which onMapReady ensures.
     */
    public void showTaxiLocation(YJsonObject object) {
        YJsonObject loc = object.getYJsonObject("location");
        LatLng coordinate = new LatLng(loc.getDouble("lat"), loc.getDouble("long"));
        taxi.setPosition(coordinate);
        taxi.setRotation((float) (object.getDouble("bearer")));
        taxi.setVisible(true);
    }

    /**
     * Stops and purges the ready loop so no report fires while rating, then shows the rating panel
     * with zero stars and an empty comment. takeRate refuses zero, so a star must be picked.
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
     * Moves the camera to the chosen place at the current zoom and closes the list. The camera
     * change listener then refreshes the address or the price for the current step.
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
     * Queries places only for text of two or more characters, only while the list is showing, and
     * only once a current location is known. A successful reply replaces searchEntries and
     * rebuilds the titles in the same order; an empty result shows the empty message.
     */
    private void makePlaceSearchQuery(String query) {
        if (query.length() > 1) {
            if (lstSearch.getVisibility() != View.GONE) {
                searchEmptyMessage.setVisibility(View.GONE);
                searchBeginMessage.setVisibility(View.GONE);
                if (Config.currentLocation == null)
                    return;

                Api.passengerSearch(self, query, Config.currentLocation, new ApiCleanCallback(self) {
                    @Override
                    public void success(String result) {
                        if (result != null) {
                            YJsonObject obj = new YJsonObject(result);
                            if (obj.getBoolean("success")) {
                                searchEntries.clear();
                                YJsonArray places = obj.getYJsonArray("data");
                                if (places.getLength() == 0) {
                                    if (lstSearch.getVisibility() == View.VISIBLE)
                                        searchEmptyMessage.setVisibility(View.VISIBLE);
                                } else {
                                    searchEmptyMessage.setVisibility(View.GONE);
                                }

                                for (int i = 0; i < places.getLength(); i++) {
                                    YJsonObject place = places.getYJsonObject(i);
                                    String name = place.getString("name");
                                    double lat = place.getDouble("lat");
                                    double lng = place.getDouble("long");
                                    searchEntries.add(new SearchEntry(name, lat, lng));
                                }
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
     * Sets the network and GPS lights and labels on both the map panel and the driver summary,
     * from the current connectivity and GPS checks.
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
     * Shows LocationService's ready flag in both service lights. Out of service shows the ready
     * button; in service shows the out-of-service button only at state 0. Neither branch hides the
     * other button, so callers reset first where that matters.
     */
    public void updateServiceStatus() {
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
     * Refreshes the lights and closes the connection dialog if one is open, so a later disconnect
     * can show a fresh one.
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

    /**
     * A driver in service is brought back to this screen and the lights are refreshed. At most one
     * dialog is open at a time; it offers the Wi-Fi or mobile-data settings.
     */
    public void onNetworkDisconnected() {
        if (Config.isDriver() && rtsTimer != null) {
            YNavigation.launchActivity(self, MapsActivity.class);
        }
        updateStatus();
        if (netConnectDialog == null) {
            netConnectDialog = YDialoger.twoChoice(self, "اتصال به اینترنت", "به کدام روش به اینترنت متصل می شوید؟", "وای فای", new Runnable() {
                @Override
                public void run() {
                    openInternetScreen();
                    netConnectDialog = null;
                }
            }, "اینترنت سیم کارت", new Runnable() {
                @Override
                public void run() {
                    openSimcardInternetScreen();
                    netConnectDialog = null;

                }
            });
        }
    }

    /**
     * Opens the data usage screen of the system settings app by component name;
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void openSimcardInternetScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openInternetScreen() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * A driver in service is brought back to this screen. With GPS off, the enable dialog is
     * shown; with GPS on, a previous dialog is closed. The lights are refreshed either way.
     */
    public void onGpsChange() {
        if (Config.isDriver() && rtsTimer != null) {
            YNavigation.launchActivity(self, MapsActivity.class);
        }
        if (!YNetwork.checkGPSEnabled(self)) {
            showEnableLocationDialog();
        } else if (locConnectDialog != null) {
            locConnectDialog.hide();
            locConnectDialog.cancel();
            locConnectDialog = null;
        }
        updateStatus();

    }

    public void showEnableLocationDialog() {
        locConnectDialog = YDialoger.ok(self, "موقعیت یاب فعال نیست!", "برای استفاده از این برنامه، موقعیت یاب (جی پی اس) شما باید فعال باشد.", new Runnable() {
            @Override
            public void run() {
                showLocationScreen();
            }
        });
    }

    private void showLocationScreen() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Tells the driver that the passenger paid by wallet, quoting tripInfo's price as the amount
     * credited.
     */
    public void showDriverAssuranceMessage() {
        Log.e("313 driver thing", "1");
        YDialoger.ok(self, "پرداخت اعتباری توسط مسافر",
                "مسافر هزینه سفر را اعتباری پرداخت کرد و مبلغ " + tripInfo.getPrice() + " تومان به حساب شما واریز شد" + "\n\n" + "نیازی به دریافت نقدی نیست .", null);
    }

    /**
     * Requests a bank charge for the trip price. On success it sets cameFromBank and opens the
     * returned URL, so the next onResume checks the balance.
     */
    public void payFromBank() {
        yShowLoading();
        Api.chargeAccount(self, tripInfo.getPrice(), new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {

            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                if (status == 400) {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                if (data.getBoolean("success")) {
                    cameFromBank = true;
                    yHideLoading();
                    YSocial.openUrl(self, data.getString("url"));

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

    /**
     * Rereads the balance after a bank visit and retries the wallet payment if the balance now
     * covers tripInfo's price. Example: a balance of 15000 against a price of 12000 pays; 10000
     * shows a not-enough toast. A 404 logs out and restarts at the intro screen.
     */
    private void refreshCharge() {
        yShowLoading();
        Api.getBalance(self, new ApiCleanCallback(self) {
            @Override
            public void onNoInternet() {
                yHideLoading();
            }

            @Override
            public void onNetworkError() {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();

            }

            @Override
            public void on400(String result) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();

            }

            @Override
            public void on404(String result) {
                YToaster.shortToast(self, "لطفا دوباره وارد شوید");
                yHideLoading();
                U.logout(self);
                YNavigation.launchActivityClearing(self, IntroActivity.class);
            }

            @Override
            public void onOtherError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();
            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
                yHideLoading();
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                yHideLoading();
                if (data.getBoolean("success")) {
                    Config.setBalance(data.getInteger("balance"));
                    if (Config.getBalance() >= tripInfo.getPrice())
                        onPayWallet();
                    else YToaster.shortToast(self, "اعتبار حساب شما به اندازه کافی نیست");
                } else {
                    YToaster.shortToast(self, getString(R.string.problem_retry));
                }
            }

            @Override
            public void complete() {
                yHideLoading();
                cameFromBank = false;
            }
        });
    }

    /**
     * Called when LocationService goes out of service. The status lights always update, but the
     * panels change only at state 0, so a trip screen in progress stays as it is.
     */
    public void onLocationServiceOutOfService() {
        Log.e("amir","location changed from location service to out ");
        updateServiceStatus();
        if(_state==0) {
            resetAllActionButtons();
            getExtendedDriverInfo();

            driverMainInfoCnt.setVisibility(View.VISIBLE);
            driverMainInfoBasicCnt.setVisibility(View.VISIBLE);

            btnTaxiReadyToService.setVisibility(View.VISIBLE);

            mainDriverMenuCnt.setVisibility(View.GONE);

            expandInfoBoxBtn.setVisibility(View.GONE);
            passengerInfoCnt.setVisibility(View.GONE);
            if(rtsTimer!=null) {
                rtsTimer.cancel();
                rtsTimer = null;
            }
            updateServiceStatus();

        }
    }
    /**
     * Counterpart for going ready. At state 0 it shows the summary with the out-of-service button;
     * during a trip only the lights change.
     */
    public void onLocationServiceReadyToService() {
        Log.e("amir","location changed from location service to ready ");
        updateServiceStatus();
        if(_state==0) {
            resetAllActionButtons();

            getExtendedDriverInfo();

            driverMainInfoCnt.setVisibility(View.VISIBLE);
            driverMainInfoBasicCnt.setVisibility(View.VISIBLE);
            driverMainInfoActionButton.setVisibility(View.VISIBLE);

            btnTaxiOutOfService.setVisibility(View.VISIBLE);

            mainDriverMenuCnt.setVisibility(View.GONE);
            expandInfoBoxBtn.setVisibility(View.GONE);
            passengerInfoCnt.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the driver profile. A photo is set as the drawer profile icon once Glide delivers it.
     * The first trip type becomes Config.driverTripType and enables drawBasicMapTaxi, which then
     * draws if the summary map is ready.
     */
    public void getUserInfo() {
        yShowLoading();
        Api.getUserInfo(self, new ApiCleanCallback(self) {

            @Override
            public void onNoInternet() {
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onError(String result, int status) {
                YToaster.shortToast(self, getString(R.string.problem_retry));
            }

            @Override
            public void success(String result) {
                YJsonObject data = new YJsonObject(result);
                if (data != null) {
                    if (!data.getBoolean("success")) {
                        return;
                    }
                    if (data.get("profilePhoto") != null) {

                        final IProfile profile = self.accountHeader.getActiveProfile();
                        Log.e("amir :: profile pic", data.getString("profilePhoto"));
                        try {
                            Glide.with(self)
                                    .load(data.getString("profilePhoto"))
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                            Log.e("amir", "" + resource.getWidth());
                                            profile.withIcon(resource);
                                            self.accountHeader.updateProfile(profile);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (data.get("tripType") != null) {
                        Config.driverTripType = data.getYJsonArray("tripType").getString(0);
                        isTripTypeValid = true;
                        drawBasicMapTaxi();

                        Log.e("amir", "tripType is : " + Config.driverTripType);
                    }

                }
            }

            @Override
            public void complete() {
                yHideLoading();
            }
        });
    }

    /**
     * Rewrites the accept button with the current destination count and trip type, falling back to
     * Config.tripTypes entry 0.
     */
    public void reWritePassengerAcceptTripButton() {
        btnPassengerAcceptTrip.setText("تایید سفر (" + passengerTripAcceptDestinations.getDestinationPoints().size() + " مقصد - " +
            U.convertTripTypeCode(YMemory.get("trip-type", Config.tripTypes.get(0))) + ")");
    }

    /**
     * Removes all nearby markers and redraws only taxis whose tripType list contains the selected
     * type, which defaults to Config.tripTypes entry 0. Icons follow the selected type, not each
     * taxi's first type as in getNearbyRides. A null list leaves the existing markers in place.
     */
    private void drawFilteredNearBies(YJsonArray taxies) {
        if (taxies != null) {

            if (nearbies != null) {
                for (Marker nearby : nearbies) {
                    nearby.remove();
                }
            }

            // keep only the taxis that offer the currently selected trip type
            ArrayList<YJsonObject> matchingTaxis = new ArrayList<>();

            for (int i = 0; i < taxies.getLength(); i++) {

                YJsonObject t = taxies.getYJsonObject(i);
                // A taxi is added once for each matching entry in its tripType list.
                for (int j = 0; j < t.getYJsonArray("tripType").getLength(); j++) {

                    String taxiTripType = t.getYJsonArray("tripType").getString(j);

                    if (taxiTripType.equals(YMemory.get("trip-type", Config.tripTypes.get(0)))) {
                        matchingTaxis.add(t);
                    }
                }
            }

            // Sized to the filtered count, so index i lines up with matchingTaxis.
            nearbies = new Marker[matchingTaxis.size()];

            for (int i = 0; i < matchingTaxis.size(); i++) {
                YJsonObject t = matchingTaxis.get(i);
                String selectedTripType = YMemory.get("trip-type", Config.tripTypes.get(0));

                if (selectedTripType.equals("eco")) {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.classic_taxi)));
                } else if (selectedTripType.equals("vip")) {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.vip_taxi)));
                } else {
                    nearbies[i] = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(t.getDouble("lat"), t.getDouble("long")))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.family_taxi)));
                }

                if (t.get("bearer") != null) {
                    nearbies[i].setRotation((float) t.getDouble("bearer"));
                }
            }
        }
    }

    /**
     * Creates the main-map taxi marker at 0,0 on first use and sets its icon by trip type, with
     * the eco icon as fallback. It hides the marker until a position arrives. tripType must be
     * non-null, because switching on a null String throws NullPointerException.
     */
    private void decideTaxiMarker(String tripType) {
        Log.e("313 taxi marker", ":: taxi is " + taxi);
        if (taxi == null) {
            taxi = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(0, 0)));
        }

        switch (tripType) {
            case "eco":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi));
                break;
            case "vip":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi));
                break;
            case "family":
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi));
                break;

            default:
                taxi.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi));
        }

        taxi.setVisible(false);
    }
    /**
     * Runs only once both the summary map and a trip type are available. It rebinds basicInfoTaxi
     * to a newly added marker whose icon matches Config.driverTripType, with the eco icon as
     * fallback.
     */
    private void drawBasicMapTaxi() {
        if (isBasicMapReady && isTripTypeValid) {
            switch (Config.driverTripType) {
                case "eco":
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi)));
                    break;
                case "vip":
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.vip_taxi)));
                    break;
                case "family":
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.family_taxi)));
                    break;
                default:
                    basicInfoTaxi = basicInfoMap.addMarker(new MarkerOptions()
                            .position(new LatLng(29.619463, 52.516801))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.classic_taxi)));
            }
            basicInfoTaxi.setVisible(true);
        }
    }

  /**
   * Attaches the trip-type pager, stores the first page's type, reprices, rewrites the button and
   * refilters the nearby taxis. Pages come from tripTypes while the stored type comes from
   * Config.tripTypes at the same index, so both lists must be in the same order.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void setupViewPager()
  {

    mapTripTypeNext.setVisibility(View.VISIBLE);
    mapTripTypePrev.setVisibility(View.VISIBLE);
    tripTypes = MapActivityUtil.retrieveAllTripTypes(self);
    mapTripTypeCnt.setVisibility(View.VISIBLE);
    mapTripTypeViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    mapTripTypePrev.setVisibility(View.GONE);
    String type = Config.tripTypes.get(mapTripTypeViewPager.getCurrentItem());
    YMemory.put("trip-type", type);
    getPrice();
    reWritePassengerAcceptTripButton();
    drawFilteredNearBies(allNearBies);

    if (type.equals("family"))
      MapActivityUtil.showOneTimeFamilyDialog(self);

    // a single tap on the pager opens the extended trip type info
    final GestureDetector detector = new GestureDetector(self, new GestureDetector.OnGestureListener()
    {
      @Override
      public boolean onDown(MotionEvent motionEvent)
      {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent motionEvent)
      {

      }

      @Override
      public boolean onSingleTapUp(MotionEvent motionEvent)
      {
        onTripTypeClicked();
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2)
      {
        return false;
      }

      @Override
      public void onLongPress(MotionEvent motionEvent)
      {

      }

      @Override
      public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2)
      {
        return false;
      }
    });

    mapTripTypeViewPager.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        detector.onTouchEvent(event);
        // Returning false after feeding the detector lets the ViewPager still receive the touch
        // and swipe.
        return false;
      }
    });

    mapTripTypeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
      }

      @Override
      public void onPageSelected(int position)
      {
        // Each page change stores that page's type and then refreshes the price, the button text
        // and the nearby filter.
        String type = Config.tripTypes.get(mapTripTypeViewPager.getCurrentItem());
        YMemory.put("trip-type", type);
        getPrice();
        reWritePassengerAcceptTripButton();
        drawFilteredNearBies(allNearBies);

        if (type.equals("family"))
          MapActivityUtil.showOneTimeFamilyDialog(self);

        // Example with three pages: page 0 hides the previous arrow, page 2 hides the next arrow,
        // and page 1 shows both.
        if (mapTripTypeViewPager.getCurrentItem() == tripTypes.size() - 1)
        {
          mapTripTypeNext.setVisibility(View.GONE);
          mapTripTypePrev.setVisibility(View.VISIBLE);
        }

        if (mapTripTypeViewPager.getCurrentItem() == 0)
        {
          mapTripTypePrev.setVisibility(View.GONE);
          mapTripTypeNext.setVisibility(View.VISIBLE);
        }

        if (tripTypes.size() - 1 > mapTripTypeViewPager.getCurrentItem() && mapTripTypeViewPager.getCurrentItem() > 0)
        {
          mapTripTypeNext.setVisibility(View.VISIBLE);
          mapTripTypePrev.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state)
      {

      }
    });


    // With a single type, neither arrow is needed.
    if (tripTypes.size() == 1)
    {
      mapTripTypePrev.setVisibility(View.GONE);
      mapTripTypeNext.setVisibility(View.GONE);
    }

  }

  /**
   * Fades out the accept-step views and, after 300 ms, swaps in the extended card and sets the
   * faded views to GONE. The card is filled from tripTypes at the current page right away, while
   * the fade runs.
   */
  @OnClick(R.id.mapTripTypeCnt)
  void onTripTypeClicked()
  {
    YAnimation.fadeOutView(mapTripTypeCnt);
    YAnimation.fadeOutView(passengerTripOptionCnt);
    YAnimation.fadeOutView(cntPassengerStateAccept);
    YAnimation.fadeOutView(newDestination);

    YConcurrent.runDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        extendedMapTripTypeCnt.setVisibility(View.VISIBLE);
        YAnimation.showViewFromBottom(extendedMapTripTypeCnt);
        mapTripTypeCnt.setVisibility(View.GONE);
        passengerTripOptionCnt.setVisibility(View.GONE);
        cntPassengerStateAccept.setVisibility(View.GONE);
        newDestination.setVisibility(View.GONE);
      }
    }, 300);

    int item = mapTripTypeViewPager.getCurrentItem();

    extendedMapTripTypeImage.setImageDrawable(tripTypes.get(item).getImage());
    extendedMapTripTypeTitle.setText(tripTypes.get(item).getTitle());
    extendedMapTripTypeDescription.setText(tripTypes.get(item).getDescription());
    extendedMapTripTypefullDescription.setText(tripTypes.get(item).getFullDescription());

  }

  /**
   * Reverses onTripTypeClicked: the card slides down, and after 300 ms the accept-step views
   * return with a fade-in and the card is set to GONE.
   */
  @OnClick(R.id.extendedMapTripTypeClose)
  void closeExtendedInfo()
  {
    YAnimation.hideViewFromBottom(extendedMapTripTypeCnt);

    YConcurrent.runDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        mapTripTypeCnt.setVisibility(View.VISIBLE);
        passengerTripOptionCnt.setVisibility(View.VISIBLE);
        newDestination.setVisibility(View.VISIBLE);
        cntPassengerStateAccept.setVisibility(View.VISIBLE);
        YAnimation.fadeInView(mapTripTypeCnt);
        YAnimation.fadeInView(passengerTripOptionCnt);
        YAnimation.fadeInView(newDestination);
        YAnimation.fadeInView(cntPassengerStateAccept);
        extendedMapTripTypeCnt.setVisibility(View.GONE);
      }
    }, 300);
  }

  /**
   * Picks the plate layout from shape and background from type. plateSecond is made visible first,
   * so a taxi plate shown earlier does not leave it hidden. Shapes other than iran and harbor
   * leave both containers as they were.
   */
  public void handleDriverPlate(String shape, String type)
  {

    plateSecond.setVisibility(View.VISIBLE);

    Log.e("dara", "plate type is : " + shape + "  " + type);

    if (shape.equals("iran"))
    {
      driverHorborPlateCnt.setVisibility(View.GONE);
      driverPlateCnt.setVisibility(View.VISIBLE);

      switch (type)
      {
        case "iran":
        {
          driverPlateCnt.setBackground(getResources().getDrawable(R.drawable.plate));
          break;
        }
        case "taxi":
        {
          driverPlateCnt.setBackground(getResources().getDrawable(R.drawable.taxi_plate));
          // INVISIBLE rather than GONE keeps the plate's layout width for the taxi plate.
          plateSecond.setVisibility(View.INVISIBLE);
          break;
        }
      }
    }

    else if (shape.equals("harbor"))
    {
      driverHorborPlateCnt.setVisibility(View.VISIBLE);
      driverPlateCnt.setVisibility(View.GONE);
      switch (type)
      {
        case "kish":
        {
          driverHorborPlateCnt.setBackground(getResources().getDrawable(R.drawable.kish_plate));
          break;
        }
        case "qeshm":
        {
          driverHorborPlateCnt.setBackground(getResources().getDrawable(R.drawable.gheshm_plate));
          break;
        }
        case "arvand":
        {
          driverHorborPlateCnt.setBackground(getResources().getDrawable(R.drawable.arvand_plate));
          break;
        }
        case "qeshmtaxi":
        {
          driverHorborPlateCnt.setBackground(getResources().getDrawable(R.drawable.qeshmtaxi));
          break;
        }
      }
    }
  }

  /**
   * Supplies one MapTripTypeFragment per entry of tripTypes. FragmentPagerAdapter keeps created
   * fragments in the fragment manager, so getItem runs only for pages not created yet. Titles
   * exist for the first three positions; later positions get null.
   */
  public class SectionsPagerAdapter extends FragmentPagerAdapter
  {

    public SectionsPagerAdapter(FragmentManager fm)
    {
      super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
      return MapTripTypeFragment.newInstance(self, tripTypes.get(position));
    }

    @Override
    public int getCount()
    {
      return tripTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      switch (position)
      {
        case 0:
          return "SECTION 1";
        case 1:
          return "SECTION 2";
        case 2:
          return "SECTION 3";
      }
      return null;
    }

  }

  // screen diagonal of at least 5.4 inches
  public boolean isLargeScreenPhone()
  {
    // Example: 1080 by 1920 pixels at 420 dpi on both axes gives 2.57 by 4.57 inches, a diagonal
    // of about 5.25, so the result is false.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    double x = 0, y = 0;
    int widthPixels = dm.widthPixels, heightPixels = dm.heightPixels;

    x = Math.pow((double) widthPixels / dm.xdpi, 2);
    y = Math.pow((double) heightPixels / dm.ydpi, 2);
    double screenInches = Math.sqrt(x + y);
    return screenInches >= 5.4;
  }

}
