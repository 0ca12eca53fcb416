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

/**
 * Map-ready, Play services connection success and failure, and fused location updates all arrive
 * on this activity through these interfaces.
 */
public class MapsActivity extends YActivity implements
        OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Static, so every instance shares it, and it keeps referring to whichever instance set it
     * last until it is reassigned.
     */
    public static MapsActivity thisActivity;

    private LocationRequest mLocationRequest;
    /**
     * Location updates through this client can be requested only after it reports connected via
     * onConnected.
     */
    private GoogleApiClient mGoogleApiClient;

    private GoogleMap mMap;
    /**
     * A second map with its own readiness flag. The field starts null, so check isBasicMapReady
     * before using it.
     */
    private GoogleMap basicInfoMap;
    public boolean isBasicMapReady;

    public static final int IN_SERVICE_NOTIFICATION = 85;
    /**
     * Each Marker belongs to the GoogleMap that added it and cannot be moved onto the other map.
     * All three start null.
     */
    public Marker passenger;
    public Marker basicInfoTaxi;
    public Marker destination;
    /**
     * Not initialized here, so it is null until an array is assigned. Its length is not tied to
     * destinationDrawables.
     */
    Marker[] destinations;

    /**
     * Bound views are package-private because ButterKnife's generated binder sets them directly
     * and cannot reach private fields. They stay null until binding runs, so touching one earlier
     * throws NullPointerException.
     */
    @BindView(R.id.ENGHorborSecond)
    TextView ENGHorborSecond;
    @BindView(R.id.ENGhorborFirst)
    TextView ENGhorborFirst;
    @BindView(R.id.horborSecond)
    TextView horborSecond;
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

    public DestinationsAdapter passengerTripAcceptDestinations;
    public DestinationsAdapter passengerWhileInTripDestinations;
    /**
     * These strings are lookup keys. A value stored under one is found again only with the same
     * string, so changing a constant stops finding anything stored under the old one.
     */
    public static final String MEMORY_TAG_TRIP_TYPE = "trip-type";
    public static final String MEMORY_TAG_WAIT_TIME = "wait-time";
    public static final String MEMORY_TAG_RECURRING = "is-recurring";
    public static final String MEMORY_TAG_PROMO_CODE = "promo-code";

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

    /**
     * The field name says Stage2 while the id says StateTwo; search by the id when matching this
     * field to the layout.
     */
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

    /**
     * Bound to passenger_trip_container, not to an id matching the field name.
     */
    @BindView(R.id.passenger_trip_container)
    RelativeLayout passengerInfoCnt;

    TextView passengerPhoneNumberTxt;

    @BindView(R.id.driverMainInfoRejectTripButton)
    TextView driverMainInfoRejectTripButton;

    @BindView(R.id.driverMainInfoAcceptTripButton)
    TextView driverMainInfoAcceptTripButton;

    @BindView(R.id.driverMainInfoAcceptTrip)
    LinearLayout driverMainInfoAcceptTrip;

    /**
     * Bound to show_hide_btn, not to an id matching the field name.
     */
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

    private YJsonArray allNearBies;

    private YJsonObject activeRequest;

    @BindView(R.id.map)
    FrameLayout mapLayout;
    private MaterialDialog netConnectDialog, locConnectDialog;

    /**
     * Starts false until code sets it.
     */
    public boolean isTripTypeValid;

    @BindView(R.id.driverMainInfoActionButton)
    FrameLayout driverMainInfoActionButton;

    /**
     * Index picks a destination marker icon. 0 is the plain destination marker and 1 to 5 are the
     * numbered ones. Indices 5 to 8 all reuse destination_marker_5, so index 7 draws the same icon
     * as index 5. Index 9 or above throws ArrayIndexOutOfBoundsException. The array is public,
     * static and not final, so any code can replace or edit its entries for every instance.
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

}
