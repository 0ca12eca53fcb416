/*
 * Connects MapsActivity to the views of its inflated layout and routes their clicks to the
 * activity's handler methods. The constructor looks up each view by resource id under one root
 * view, casts it to the type of the matching activity field, stores it there, and for clickable
 * views attaches a debouncing listener that calls one no-argument method on the activity. Each
 * view given a listener is also kept in one of this object's own fields so unbind can reach it
 * later. unbind may run only once; it clears the activity's bound fields, detaches the listeners
 * and drops the kept views.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.util.EllipsizedEditText;
import ir.torrafen.itaxi.util.ExpandableHeightListView;

/**
 * Holds the activity in target and one View field per click-bound view. The numeric field names
 * only pair each constructor assignment with its cleanup in unbind, so adding or removing a click
 * binding means editing the field list, the constructor block and the two unbind lines together.
 */
public class MapsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind call; unbind treats a null value here as
     * proof that cleanup already ran.
     */
    private MapsActivity target;

    /**
     * Holds the centre marker so unbind can clear its listener. The activity's field for the same
     * view is nulled earlier in unbind, so this is the reference used at that point.
     */
    private View view2131755261;
    private View view2131755435;
    private View view2131755436;
    private View view2131755280;
    private View view2131755283;
    private View view2131755291;
    private View view2131755308;
    private View view2131755309;
    private View view2131755287;
    private View view2131755311;
    private View view2131755313;
    private View view2131755315;
    private View view2131755289;
    private View view2131755317;
    private View view2131755422;
    private View view2131755314;
    private View view2131755262;
    private View view2131755276;
    private View view2131755322;
    private View view2131755285;
    private View view2131755286;
    private View view2131755358;
    private View view2131755359;
    private View view2131755433;
    private View view2131755457;
    private View view2131755478;
    private View view2131755323;
    private View view2131755420;
    private View view2131755438;
    private View view2131755439;
    private View view2131755301;
    private View view2131755302;
    private View view2131755370;
    private View view2131755365;
    private View view2131755375;
    private View view2131755318;
    private View view2131755290;
    private View view2131755282;
    private View view2131755298;
    private View view2131755303;
    private View view2131755419;
    /**
     * view2131755306 and the fields after it hold views bound only for clicks. The activity has no
     * field for them, so these are the only references this class keeps for detaching their
     * listeners.
     */
    private View view2131755306;
    private View view2131755357;
    private View view2131755279;
    private View view2131755305;
    private View view2131755297;

    /**
     * Marked for the main thread, as are the other constructor and unbind, because view lookups
     * and listener registration work on the live view hierarchy.
     */
    @UiThread
    public MapsActivity_ViewBinding(MapsActivity target) {
        // Searches from the window's decor view, which contains the content view, so
        // setContentView must already have run. Called earlier, the first required lookup finds
        // nothing and throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds in one pass, top to bottom. A missing id or a wrong view type throws
     * IllegalStateException from Utils with the quoted description in the message. Bindings made
     * before the failure stay in place and no binding object is returned, so there is no unbind
     * for them.
     */
    @UiThread
    public MapsActivity_ViewBinding(final MapsActivity target, View source) {
        // Stored first so unbind can find the activity later. The listeners below capture the
        // final parameter, not this field, so they keep calling the activity after this field is
        // cleared, until unbind removes them.
        this.target = target;

        // Scratch variable reused by every block. Each block copies it into a field before the
        // next lookup overwrites it.
        View view;
        // The description names both the field and the handler method, so a failure message points
        // at both parts of the activity that depend on this id.
        view = Utils.findRequiredView(source, R.id.centerMarker, "field 'imgCenterMarker' and method 'onCenterMarkerClick'");
        // castView throws IllegalStateException if the found view is not an ImageView or subclass.
        // It runs before the listener is attached, so a type mismatch stops binding before this
        // view gets a click handler.
        target.imgCenterMarker = Utils.castView(view, R.id.centerMarker, "field 'imgCenterMarker'", ImageView.class);
        view2131755261 = view;
        // DebouncingOnClickListener ignores a click that arrives while a previous debounced click
        // is being handled. Its flag is shared by all such listeners: tap the marker and then
        // quickly tap any other bound view, and the second tap is dropped until the re-enable
        // posted to the main thread has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The handler takes no arguments, so the clicked view p0 is ignored. MapsActivity
                // must keep a method with exactly this name and no parameters or this class no
                // longer compiles.
                target.onCenterMarkerClick();
            }
        });
        // The quoted strings only feed error messages. What must match MapsActivity are the field
        // name on the left and the method called in doClick. What must match the layout is the
        // R.id constant.
        view = Utils.findRequiredView(source, R.id.btnTaxiReadyToService, "field 'btnTaxiReadyToService' and method 'sendReadyToService'");
        // Bound as Button, so the view with this id must be a Button or a subclass. A plain
        // TextView there would fail the cast when the activity starts.
        target.btnTaxiReadyToService = Utils.castView(view, R.id.btnTaxiReadyToService, "field 'btnTaxiReadyToService'", Button.class);
        view2131755435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendReadyToService();
            }
        });
        // Bound the same way as the ready button but with its own listener object, so changing one
        // handler or id does not affect the other.
        view = Utils.findRequiredView(source, R.id.btnTaxiOutOfService, "field 'btnTaxiOutOfService' and method 'sendOutOfService'");
        target.btnTaxiOutOfService = Utils.castView(view, R.id.btnTaxiOutOfService, "field 'btnTaxiOutOfService'", Button.class);
        view2131755436 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendOutOfService();
            }
        });
        // The name suggests a button, but the cast below is to TextView. Button extends TextView,
        // so either widget passes, and the activity can use only TextView methods through this
        // field.
        view = Utils.findRequiredView(source, R.id.btnTaxiGotToPassenger, "field 'btnTaxiGotToPassenger' and method 'onGotToPassenger'");
        target.btnTaxiGotToPassenger = Utils.castView(view, R.id.btnTaxiGotToPassenger, "field 'btnTaxiGotToPassenger'", TextView.class);
        view2131755280 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotToPassenger();
            }
        });
        // The binding never checks view state. Clicks reach onGotToDestination only while the view
        // is enabled and shown, so the activity suppresses this handler by changing the view, not
        // by changing this code.
        view = Utils.findRequiredView(source, R.id.btnTaxiGotToDestination, "field 'btnTaxiGotToDestination' and method 'onGotToDestination'");
        target.btnTaxiGotToDestination = Utils.castView(view, R.id.btnTaxiGotToDestination, "field 'btnTaxiGotToDestination'", TextView.class);
        view2131755283 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGotToDestination();
            }
        });
        // Starts the Button-typed passenger controls. Each maps one id to one handler. The only
        // state they share is the library's debounce flag.
        view = Utils.findRequiredView(source, R.id.btnPassengerBeginTakingSource, "field 'btnPassengerBeginTakingSource' and method 'passengerBeginTakingSource'");
        target.btnPassengerBeginTakingSource = Utils.castView(view, R.id.btnPassengerBeginTakingSource, "field 'btnPassengerBeginTakingSource'", Button.class);
        view2131755291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passengerBeginTakingSource();
            }
        });
        // Same pattern as the block before. A click on the accept-source button reaches
        // onAcceptSource only, with no argument telling which view was pressed.
        view = Utils.findRequiredView(source, R.id.btnPassengerAcceptSource, "field 'btnPassengerAcceptSource' and method 'onAcceptSource'");
        target.btnPassengerAcceptSource = Utils.castView(view, R.id.btnPassengerAcceptSource, "field 'btnPassengerAcceptSource'", Button.class);
        view2131755308 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptSource();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPassengerAcceptDestination, "field 'btnPassengerAcceptDestination' and method 'onAcceptDestination'");
        target.btnPassengerAcceptDestination = Utils.castView(view, R.id.btnPassengerAcceptDestination, "field 'btnPassengerAcceptDestination'", Button.class);
        view2131755309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptDestination();
            }
        });
        // Field and handler names differ here (btnTaxiPayedMoney, sendPayByMoney). Each must keep
        // matching its counterpart in MapsActivity on its own.
        view = Utils.findRequiredView(source, R.id.btnTaxiPayedMoney, "field 'btnTaxiPayedMoney' and method 'sendPayByMoney'");
        target.btnTaxiPayedMoney = Utils.castView(view, R.id.btnTaxiPayedMoney, "field 'btnTaxiPayedMoney'", Button.class);
        view2131755287 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendPayByMoney();
            }
        });
        // Cast to TextView again, so the layout can style this as a button or leave it as text
        // without a change here.
        view = Utils.findRequiredView(source, R.id.btnPassengerAcceptTrip, "field 'btnPassengerAcceptTrip' and method 'onAcceptTrip'");
        target.btnPassengerAcceptTrip = Utils.castView(view, R.id.btnPassengerAcceptTrip, "field 'btnPassengerAcceptTrip'", TextView.class);
        view2131755311 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptTrip();
            }
        });
        // Separate from btnCallPassenger and btnCallPassengerStage2 further down, which are bound
        // to other ids and call other activity methods.
        view = Utils.findRequiredView(source, R.id.btnPassengerCallDriver, "field 'btnPassengerCallDriver' and method 'callDriver'");
        target.btnPassengerCallDriver = Utils.castView(view, R.id.btnPassengerCallDriver, "field 'btnPassengerCallDriver'", TextView.class);
        view2131755313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callDriver();
            }
        });
        // Button-typed, like the accept buttons. Replacing it in the layout with a non-Button
        // widget breaks the cast at startup.
        view = Utils.findRequiredView(source, R.id.btnPassengerPayWallet, "field 'btnPassengerPayWallet' and method 'onPayWallet'");
        target.btnPassengerPayWallet = Utils.castView(view, R.id.btnPassengerPayWallet, "field 'btnPassengerPayWallet'", Button.class);
        view2131755315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayWallet();
            }
        });
        // takeTaxiRate and takePassengerRate have counterparts taxiCancelRate and
        // passengerCancelRate bound further down, each on its own id and listener.
        view = Utils.findRequiredView(source, R.id.btnTaxiRate, "field 'btnTaxiRate' and method 'takeTaxiRate'");
        target.btnTaxiRate = Utils.castView(view, R.id.btnTaxiRate, "field 'btnTaxiRate'", TextView.class);
        view2131755289 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takeTaxiRate();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPassengerRate, "field 'btnPassengerRate' and method 'takePassengerRate'");
        target.btnPassengerRate = Utils.castView(view, R.id.btnPassengerRate, "field 'btnPassengerRate'", TextView.class);
        view2131755317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePassengerRate();
            }
        });
        // The two cancel views differ in cast type (Button here, TextView in the next block) and
        // in handler: onCancelTrip versus onCancelTripInTrip.
        view = Utils.findRequiredView(source, R.id.btnCancelInWaitPassenger, "field 'btnCancelInWaitPassenger' and method 'onCancelTrip'");
        target.btnCancelInWaitPassenger = Utils.castView(view, R.id.btnCancelInWaitPassenger, "field 'btnCancelInWaitPassenger'", Button.class);
        view2131755422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelTrip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancelInTripPassenger, "field 'btnCancelInTripPassenger' and method 'onCancelTripInTrip'");
        target.btnCancelInTripPassenger = Utils.castView(view, R.id.btnCancelInTripPassenger, "field 'btnCancelInTripPassenger'", TextView.class);
        view2131755314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelTripInTrip();
            }
        });
        // The field is typed View, so there is no cast step, and any widget class in the layout is
        // accepted for this id.
        view = Utils.findRequiredView(source, R.id.btnMenuContainer, "field 'btnMenuContainer' and method 'toggleMenu'");
        target.btnMenuContainer = view;
        view2131755262 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleMenu();
            }
        });
        // Containers bound with no listener and no cast. A missing id still throws, because every
        // lookup in this constructor uses the required variant.
        target.cntPassengerInfo = Utils.findRequiredView(source, R.id.cntPassengerInfo, "field 'cntPassengerInfo'");
        target.cntPassengerWaiting = Utils.findRequiredView(source, R.id.cntPassengerWaiting, "field 'cntPassengerWaiting'");
        target.cntRating = Utils.findRequiredView(source, R.id.cntRating, "field 'cntRating'");
        target.cntDriverActionContainer = Utils.findRequiredView(source, R.id.cntDriverActionContainer, "field 'cntDriverActionContainer'");
        target.cntPassengerActionContainer = Utils.findRequiredView(source, R.id.cntPassengerActionContainer, "field 'cntPassengerActionContainer'");
        target.cntPassengerTripDriverInfo = Utils.findRequiredView(source, R.id.cntPassengerTripDriverInfo, "field 'cntPassengerTripDriverInfo'");
        target.cntPassengerTripChoose = Utils.findRequiredView(source, R.id.cntPassengerTripChoose, "field 'cntPassengerTripChoose'");
        target.cntPassengerStateOne = Utils.findRequiredView(source, R.id.cntPassengerStateOne, "field 'cntPassengerStateOne'");
        target.cntDriverStateOne = Utils.findRequiredView(source, R.id.cntDriverStateOne, "field 'cntDriverStateOne'");
        // Another uncast View with a listener. Its handler, onRezoomClick, is the one the
        // passengerTripOptionCnt comment further down contrasts with.
        view = Utils.findRequiredView(source, R.id.btnRezoom, "field 'btnRezoom' and method 'onRezoomClick'");
        target.btnRezoom = view;
        view2131755276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRezoomClick();
            }
        });
        // findRequiredViewAsType does lookup and cast in one call for views with no listener. It
        // fails the same way as the two-step form when the id is absent or the type differs.
        target.txtDriverTripSource = Utils.findRequiredViewAsType(source, R.id.txtDriverTripSource, "field 'txtDriverTripSource'", TextView.class);
        target.txtDriverTripDestination = Utils.findRequiredViewAsType(source, R.id.txtDriverTripDestination, "field 'txtDriverTripDestination'", TextView.class);
        target.txtDriverTripPassengerName = Utils.findRequiredViewAsType(source, R.id.txtDriverTripPassengerName, "field 'txtDriverTripPassengerName'", TextView.class);
        target.txtDriverTripPrice = Utils.findRequiredViewAsType(source, R.id.txtDriverTripPrice, "field 'txtDriverTripPrice'", TextView.class);
        target.txtPassengerTripChoicePrice = Utils.findRequiredViewAsType(source, R.id.txtPassengerTripChoicePrice, "field 'txtPassengerTripChoicePrice'", TextView.class);
        target.passengerTripDriverInfoName = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoName, "field 'passengerTripDriverInfoName'", TextView.class);
        target.passengerTripDriverInfoPhone = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoPhone, "field 'passengerTripDriverInfoPhone'", TextView.class);
        target.passengerTripDriverInfoCarType = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoCarType, "field 'passengerTripDriverInfoCarType'", TextView.class);
        // The four plate views are fetched one by one. Nothing here relates them or checks their
        // order; they are separate fields.
        target.passengerTripDriverInfoPlate0 = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoPlate0, "field 'passengerTripDriverInfoPlate0'", TextView.class);
        target.passengerTripDriverInfoPlate1 = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoPlate1, "field 'passengerTripDriverInfoPlate1'", TextView.class);
        target.passengerTripDriverInfoPlate2 = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoPlate2, "field 'passengerTripDriverInfoPlate2'", TextView.class);
        target.passengerTripDriverInfoPlate3 = Utils.findRequiredViewAsType(source, R.id.passengerTripDriverInfoPlate3, "field 'passengerTripDriverInfoPlate3'", TextView.class);
        // Requires the project's EllipsizedEditText class, not a plain EditText. Swapping the
        // widget in the layout to a stock EditText would fail this cast.
        target.edtPassengerTripChoiceSource = Utils.findRequiredViewAsType(source, R.id.edtPassengerTripChoiceSource, "field 'edtPassengerTripChoiceSource'", EllipsizedEditText.class);
        target.edtPassengerTripChoiceDestination = Utils.findRequiredViewAsType(source, R.id.edtPassengerTripChoiceDestination, "field 'edtPassengerTripChoiceDestination'", EllipsizedEditText.class);
        target.edtRatingDesc = Utils.findRequiredViewAsType(source, R.id.edtRatingDesc, "field 'edtRatingDesc'", EditText.class);
        // Field and id names differ here: ratingBar comes from ratingRateStars. Several fields
        // below do the same, such as netStateImage from net_state_light. Renaming a layout id
        // means editing the R.id reference, not the field.
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingRateStars, "field 'ratingBar'", SimpleRatingBar.class);
        target.lstSearch = Utils.findRequiredViewAsType(source, R.id.lstSearch, "field 'lstSearch'", ListView.class);
        target.netStateImage = Utils.findRequiredViewAsType(source, R.id.net_state_light, "field 'netStateImage'", ImageView.class);
        target.gpsStateImage = Utils.findRequiredViewAsType(source, R.id.gps_state_light, "field 'gpsStateImage'", ImageView.class);
        target.netStateText = Utils.findRequiredViewAsType(source, R.id.net_state_text, "field 'netStateText'", TextView.class);
        target.serviceStateLight = Utils.findRequiredViewAsType(source, R.id.service_state_light, "field 'serviceStateLight'", ImageView.class);
        target.serviceStateTxt = Utils.findRequiredViewAsType(source, R.id.service_state_text, "field 'serviceStateTxt'", TextView.class);
        target.gpsStateText = Utils.findRequiredViewAsType(source, R.id.gps_state_text, "field 'gpsStateText'", TextView.class);
        // passengerInfoCnt is filled from passenger_trip_container and must be a RelativeLayout
        // there. Other container types fail the cast.
        target.passengerInfoCnt = Utils.findRequiredViewAsType(source, R.id.passenger_trip_container, "field 'passengerInfoCnt'", RelativeLayout.class);
        target.mainDriverMenuCnt = Utils.findRequiredViewAsType(source, R.id.mainDriverMenuCnt, "field 'mainDriverMenuCnt'", RelativeLayout.class);
        // expandInfoBoxBtn comes from the id show_hide_btn. Its clicks go to changeMenuVisibility,
        // not to toggleMenu, which is bound to btnMenuContainer.
        view = Utils.findRequiredView(source, R.id.show_hide_btn, "field 'expandInfoBoxBtn' and method 'changeMenuVisibility'");
        target.expandInfoBoxBtn = Utils.castView(view, R.id.show_hide_btn, "field 'expandInfoBoxBtn'", ImageView.class);
        view2131755322 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeMenuVisibility();
            }
        });
        // The trip text fields come from short ids sourceNew, destinationNew and priceNew,
        // unrelated to their field names.
        target.tripSourceTxt = Utils.findRequiredViewAsType(source, R.id.sourceNew, "field 'tripSourceTxt'", TextView.class);
        target.tripDestinationTxt = Utils.findRequiredViewAsType(source, R.id.destinationNew, "field 'tripDestinationTxt'", TextView.class);
        target.tripPriceTxt = Utils.findRequiredViewAsType(source, R.id.priceNew, "field 'tripPriceTxt'", TextView.class);
        // Accept and reject sit on separate ids with separate listeners. Because the debounce flag
        // is shared, a reject tap that lands before the re-enable posted by an accept tap is
        // dropped.
        view = Utils.findRequiredView(source, R.id.btnDriverAcceptTrip, "field 'btnDriverAcceptTrip' and method 'driverAcceptTrip'");
        target.btnDriverAcceptTrip = Utils.castView(view, R.id.btnDriverAcceptTrip, "field 'btnDriverAcceptTrip'", TextView.class);
        view2131755285 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.driverAcceptTrip();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDriverRejectTrip, "field 'btnDriverRejectTrip' and method 'driverRejectTrip'");
        target.btnDriverRejectTrip = Utils.castView(view, R.id.btnDriverRejectTrip, "field 'btnDriverRejectTrip'", TextView.class);
        view2131755286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.driverRejectTrip();
            }
        });
        target.cntDriverIncomingRequest = Utils.findRequiredViewAsType(source, R.id.cntDriverIncomingRequest, "field 'cntDriverIncomingRequest'", LinearLayout.class);
        target.mainPassengerMenuCnt = Utils.findRequiredViewAsType(source, R.id.mainPassengerMenuCnt, "field 'mainPassengerMenuCnt'", RelativeLayout.class);
        target.passengerTripTakeStatus = Utils.findRequiredViewAsType(source, R.id.passenger_trip_take_status, "field 'passengerTripTakeStatus'", TextView.class);
        // The back arrow calls onBackButtonClick only. This binding does not route the system back
        // key, which the activity handles elsewhere if at all.
        view = Utils.findRequiredView(source, R.id.passengerMenuBackBtn, "field 'passengerMenuBackBtn' and method 'onBackButtonClick'");
        target.passengerMenuBackBtn = Utils.castView(view, R.id.passengerMenuBackBtn, "field 'passengerMenuBackBtn'", ImageView.class);
        view2131755358 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackButtonClick();
            }
        });
        target.passengerTripTakeCnt = Utils.findRequiredViewAsType(source, R.id.passengerTripTakeCnt, "field 'passengerTripTakeCnt'", RelativeLayout.class);
        target.passengerSourceNew = Utils.findRequiredViewAsType(source, R.id.passengerSourceNew, "field 'passengerSourceNew'", TextView.class);
        // Both destination lists require the project's ExpandableHeightListView class. A stock
        // ListView with either id fails the cast.
        target.passengerDestinationSelected = Utils.findRequiredViewAsType(source, R.id.passengerDestinationSelected, "field 'passengerDestinationSelected'", ExpandableHeightListView.class);
        target.passengerWhileInTripDestinationList = Utils.findRequiredViewAsType(source, R.id.passengerWhileInTripDestinationList, "field 'passengerWhileInTripDestinationList'", ExpandableHeightListView.class);
        // CircleImageView comes from the circleimageview library, so the layout must declare that
        // class for this id.
        target.driverImage = Utils.findRequiredViewAsType(source, R.id.driver_image, "field 'driverImage'", CircleImageView.class);
        target.passengerSourceCnt = Utils.findRequiredViewAsType(source, R.id.passengerSourceCnt, "field 'passengerSourceCnt'", RelativeLayout.class);
        target.passengerSourceSelecting = Utils.findRequiredViewAsType(source, R.id.passengerSourceSelecting, "field 'passengerSourceSelecting'", RelativeLayout.class);
        target.passengerSourceSelected = Utils.findRequiredViewAsType(source, R.id.passengerSourceSelected, "field 'passengerSourceSelected'", RelativeLayout.class);
        target.passengerPriceNew = Utils.findRequiredViewAsType(source, R.id.passengerPriceNew, "field 'passengerPriceNew'", TextView.class);
        // Bound as a plain View despite its name, so the layout may use any view type here, and
        // the activity can call only View methods on it.
        target.discountBackEffectImage = Utils.findRequiredView(source, R.id.discountBackEffectImage, "field 'discountBackEffectImage'");
        target.passengerCostCnt = Utils.findRequiredViewAsType(source, R.id.passengerCostCnt, "field 'passengerCostCnt'", RelativeLayout.class);
        target.cntPassengerStateAccept = Utils.findRequiredViewAsType(source, R.id.cntPassengerStateAccept, "field 'cntPassengerStateAccept'", LinearLayout.class);
        target.passengerTripInfoCnt = Utils.findRequiredView(source, R.id.passengerTripInfoCnt, "field 'passengerTripInfoCnt'");
        target.passengerDestinationSelecting = Utils.findRequiredViewAsType(source, R.id.passengerDestinationSelecting, "field 'passengerDestinationSelecting'", RelativeLayout.class);
        target.passengerDestinationCnt = Utils.findRequiredViewAsType(source, R.id.passengerDestinationCnt, "field 'passengerDestinationCnt'", RelativeLayout.class);
        target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
        target.driverCar = Utils.findRequiredViewAsType(source, R.id.driver_car_info, "field 'driverCar'", TextView.class);
        target.driverPhoneNumber = Utils.findRequiredViewAsType(source, R.id.driver_phone_number, "field 'driverPhoneNumber'", TextView.class);
        // The plate fields use short ids first, second, third and last. findViewById returns the
        // first match found under source, so if another view in the same hierarchy used one of
        // these ids, that view could be bound instead.
        target.plateFirst = Utils.findRequiredViewAsType(source, R.id.first, "field 'plateFirst'", TextView.class);
        target.plateSecond = Utils.findRequiredViewAsType(source, R.id.second, "field 'plateSecond'", TextView.class);
        target.plateThird = Utils.findRequiredViewAsType(source, R.id.third, "field 'plateThird'", TextView.class);
        target.plateLast = Utils.findRequiredViewAsType(source, R.id.last, "field 'plateLast'", TextView.class);
        target.passengerInTripSourceNew = Utils.findRequiredViewAsType(source, R.id.passengerInTripSourceNew, "field 'passengerInTripSourceNew'", TextView.class);
        target.passengerInTripDestinationNew = Utils.findRequiredViewAsType(source, R.id.passengerInTripDestinationNew, "field 'passengerInTripDestinationNew'", TextView.class);
        // Typed ScrollView, so the address container must be a ScrollView or subclass.
        target.passengerWhileInTripAddressContainer = Utils.findRequiredViewAsType(source, R.id.passengerWhileInTripAddressContainer, "field 'passengerWhileInTripAddressContainer'", ScrollView.class);
        target.passengerInTripPriceNew = Utils.findRequiredViewAsType(source, R.id.passengerInTripPriceNew, "field 'passengerInTripPriceNew'", TextView.class);
        target.passengerDestinationNew = Utils.findRequiredViewAsType(source, R.id.passengerDestinationNew, "field 'passengerDestinationNew'", TextView.class);
        // Bound with its own handler, changePassengerMenuVisibility, separate from the driver-side
        // changeMenuVisibility above.
        view = Utils.findRequiredView(source, R.id.passengerMenuHideBtn, "field 'passengerMenuHideBtn' and method 'changePassengerMenuVisibility'");
        target.passengerMenuHideBtn = Utils.castView(view, R.id.passengerMenuHideBtn, "field 'passengerMenuHideBtn'", ImageView.class);
        view2131755359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassengerMenuVisibility();
            }
        });
        // tomanTxt comes from the id tomanText. mapLayout in the next line comes from map and must
        // be a FrameLayout.
        target.tomanTxt = Utils.findRequiredViewAsType(source, R.id.tomanText, "field 'tomanTxt'", TextView.class);
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapLayout'", FrameLayout.class);
        target.searchEmptyMessage = Utils.findRequiredViewAsType(source, R.id.searchEmptyMessage, "field 'searchEmptyMessage'", TextView.class);
        target.searchBeginMessage = Utils.findRequiredViewAsType(source, R.id.searchBeginMessage, "field 'searchBeginMessage'", TextView.class);
        target.searchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'searchContainer'", FrameLayout.class);
        target.driverMainInfoCnt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoCnt, "field 'driverMainInfoCnt'", RelativeLayout.class);
        target.driverMainInfoText = Utils.findRequiredViewAsType(source, R.id.driverMainInfoText, "field 'driverMainInfoText'", TextView.class);
        // The side-menu icon calls openDrawer. The passenger side menu further down calls
        // toggleMenuPassenger, and btnMenuContainer calls toggleMenu.
        view = Utils.findRequiredView(source, R.id.driverMainInfoSideMenu, "field 'driverMainInfoSideMenu' and method 'openDrawer'");
        target.driverMainInfoSideMenu = Utils.castView(view, R.id.driverMainInfoSideMenu, "field 'driverMainInfoSideMenu'", ImageView.class);
        view2131755433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDrawer();
            }
        });
        target.driverMainInfoNetStateLight = Utils.findRequiredViewAsType(source, R.id.driverMainInfoNetStateLight, "field 'driverMainInfoNetStateLight'", ImageView.class);
        // The field name starts with a capital letter and matches the id exactly. Keep the same
        // case in the field, the id and both lines here.
        target.DriverMainInfoNetStateTxt = Utils.findRequiredViewAsType(source, R.id.DriverMainInfoNetStateTxt, "field 'DriverMainInfoNetStateTxt'", TextView.class);
        target.driverMainInfoGpsStateLight = Utils.findRequiredViewAsType(source, R.id.driverMainInfoGpsStateLight, "field 'driverMainInfoGpsStateLight'", ImageView.class);
        target.driverMainInfoGpsStateTxt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoGpsStateTxt, "field 'driverMainInfoGpsStateTxt'", TextView.class);
        target.driverMainInfoServiceStateLight = Utils.findRequiredViewAsType(source, R.id.driverMainInfoServiceStateLight, "field 'driverMainInfoServiceStateLight'", ImageView.class);
        target.driverMainInfoServiceStateTxt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoServiceStateTxt, "field 'driverMainInfoServiceStateTxt'", TextView.class);
        target.driverMainInfoBasicCnt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoBasicCnt, "field 'driverMainInfoBasicCnt'", LinearLayout.class);
        target.driverMainInfoLocation = Utils.findRequiredViewAsType(source, R.id.driverMainInfoLocation, "field 'driverMainInfoLocation'", TextView.class);
        target.driverMainInfoBalance = Utils.findRequiredViewAsType(source, R.id.driverMainInfoBalance, "field 'driverMainInfoBalance'", TextView.class);
        // An ImageView with a click handler. Because the cast comes first, a layout that turns
        // this into another widget fails before the listener is set.
        view = Utils.findRequiredView(source, R.id.driverMainInfoShowTransactions, "field 'driverMainInfoShowTransactions' and method 'showTransactions'");
        target.driverMainInfoShowTransactions = Utils.castView(view, R.id.driverMainInfoShowTransactions, "field 'driverMainInfoShowTransactions'", ImageView.class);
        view2131755457 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showTransactions();
            }
        });
        target.driverMainInfoWorkingHours = Utils.findRequiredViewAsType(source, R.id.driverMainInfoWorkingHours, "field 'driverMainInfoWorkingHours'", TextView.class);
        // The second SimpleRatingBar. It is separate from ratingBar above, and the two are never
        // linked here.
        target.driverMainInfoRating = Utils.findRequiredViewAsType(source, R.id.driverMainInfoRating, "field 'driverMainInfoRating'", SimpleRatingBar.class);
        target.driverMainInfoRatingTxt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoRatingTxt, "field 'driverMainInfoRatingTxt'", TextView.class);
        target.driverMainInfoServiceCnt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoServiceCnt, "field 'driverMainInfoServiceCnt'", RelativeLayout.class);
        target.driverMainInfoTripCost = Utils.findRequiredViewAsType(source, R.id.driverMainInfoTripCost, "field 'driverMainInfoTripCost'", TextView.class);
        target.driverMainInfoSourceTxt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoSourceTxt, "field 'driverMainInfoSourceTxt'", TextView.class);
        target.driverMainInfoDestionationTxt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoDestionationTxt, "field 'driverMainInfoDestionationTxt'", TextView.class);
        target.driverMainInfoTripRound = Utils.findRequiredViewAsType(source, R.id.driverMainInfoTripRound, "field 'driverMainInfoTripRound'", LinearLayout.class);
        // showFullMap and showMainInfoPage in the next block are bound to different ids. This
        // class does nothing to keep them mutually exclusive.
        view = Utils.findRequiredView(source, R.id.driverMainInfoShowMap, "field 'driverMainInfoShowMap' and method 'showFullMap'");
        target.driverMainInfoShowMap = Utils.castView(view, R.id.driverMainInfoShowMap, "field 'driverMainInfoShowMap'", ImageView.class);
        view2131755478 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFullMap();
            }
        });
        view = Utils.findRequiredView(source, R.id.backToMainInfo, "field 'backToMainInfo' and method 'showMainInfoPage'");
        target.backToMainInfo = Utils.castView(view, R.id.backToMainInfo, "field 'backToMainInfo'", ImageView.class);
        view2131755323 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMainInfoPage();
            }
        });
        // tripType is cast to ImageView and calls goToTripTypeSelection. A different view,
        // mapTripTypeCnt, calls onTripTypeClicked further down.
        view = Utils.findRequiredView(source, R.id.tripType, "field 'tripType' and method 'goToTripTypeSelection'");
        target.tripType = Utils.castView(view, R.id.tripType, "field 'tripType'", ImageView.class);
        view2131755420 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToTripTypeSelection();
            }
        });
        target.driverMainInfoInTripLocation = Utils.findRequiredViewAsType(source, R.id.driverMainInfoInTripLocation, "field 'driverMainInfoInTripLocation'", TextView.class);
        // Accept and reject on the info page use their own ids and handlers, separate from
        // btnDriverAcceptTrip and btnDriverRejectTrip above.
        view = Utils.findRequiredView(source, R.id.driverMainInfoAcceptTripButton, "field 'driverMainInfoAcceptTripButton' and method 'acceptOnInfoPge'");
        target.driverMainInfoAcceptTripButton = Utils.castView(view, R.id.driverMainInfoAcceptTripButton, "field 'driverMainInfoAcceptTripButton'", TextView.class);
        view2131755438 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.acceptOnInfoPge();
            }
        });
        // These two price and source fields are looked up between the accept and reject blocks.
        // Block order only matters for which binding fails first when the layout is wrong.
        target.stageOnePrice = Utils.findRequiredViewAsType(source, R.id.stageOnePrice, "field 'stageOnePrice'", TextView.class);
        target.stageOneSource = Utils.findRequiredViewAsType(source, R.id.stageOneSource, "field 'stageOneSource'", TextView.class);
        view = Utils.findRequiredView(source, R.id.driverMainInfoRejectTripButton, "field 'driverMainInfoRejectTripButton' and method 'rejectOnInfoPge'");
        target.driverMainInfoRejectTripButton = Utils.castView(view, R.id.driverMainInfoRejectTripButton, "field 'driverMainInfoRejectTripButton'", TextView.class);
        view2131755439 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rejectOnInfoPge();
            }
        });
        // The prev and next arrows only call activity methods. This class does not connect them to
        // mapTripTypeViewPager, which is bound near the end. Anything done with the pager is up to
        // the handlers.
        view = Utils.findRequiredView(source, R.id.mapTripTypePrev, "field 'mapTripTypePrev' and method 'onPagerPrevClicked'");
        target.mapTripTypePrev = Utils.castView(view, R.id.mapTripTypePrev, "field 'mapTripTypePrev'", ImageView.class);
        view2131755301 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPagerPrevClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mapTripTypeNext, "field 'mapTripTypeNext' and method 'onPagerNextClicked'");
        target.mapTripTypeNext = Utils.castView(view, R.id.mapTripTypeNext, "field 'mapTripTypeNext'", ImageView.class);
        view2131755302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPagerNextClicked();
            }
        });
        // The three show-more views each call their own method: showMoreSource, showMoreSourceEdt
        // and showMoreDestination.
        view = Utils.findRequiredView(source, R.id.passengerSelectedSourceShowMore, "field 'passengerSelectedSourceShowMore' and method 'showMoreSource'");
        target.passengerSelectedSourceShowMore = Utils.castView(view, R.id.passengerSelectedSourceShowMore, "field 'passengerSelectedSourceShowMore'", ImageView.class);
        view2131755370 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMoreSource();
            }
        });
        // The edt prefix does not mean an edit field here. The cast is to ImageView, so the layout
        // must use an image view for this id.
        view = Utils.findRequiredView(source, R.id.edtPassengerShowMoreCourse, "field 'edtPassengerShowMoreCourse' and method 'showMoreSourceEdt'");
        target.edtPassengerShowMoreCourse = Utils.castView(view, R.id.edtPassengerShowMoreCourse, "field 'edtPassengerShowMoreCourse'", ImageView.class);
        view2131755365 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMoreSourceEdt();
            }
        });
        view = Utils.findRequiredView(source, R.id.edtPassengerShowMoreDestination, "field 'edtPassengerShowMoreDestination' and method 'showMoreDestination'");
        target.edtPassengerShowMoreDestination = Utils.castView(view, R.id.edtPassengerShowMoreDestination, "field 'edtPassengerShowMoreDestination'", ImageView.class);
        view2131755375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMoreDestination();
            }
        });
        // Cancel-rate views for each side, each a TextView with its own handler, paired with the
        // rate views bound earlier.
        view = Utils.findRequiredView(source, R.id.btnPassengerCancelRate, "field 'btnPassengerCancelRate' and method 'passengerCancelRate'");
        target.btnPassengerCancelRate = Utils.castView(view, R.id.btnPassengerCancelRate, "field 'btnPassengerCancelRate'", TextView.class);
        view2131755318 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passengerCancelRate();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTaxiCancelRate, "field 'btnTaxiCancelRate' and method 'taxiCancelRate'");
        target.btnTaxiCancelRate = Utils.castView(view, R.id.btnTaxiCancelRate, "field 'btnTaxiCancelRate'", TextView.class);
        view2131755290 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.taxiCancelRate();
            }
        });
        // callPassengerStageTwo is a different method from callPassenger, which is bound to
        // btnCallPassenger in the click-only section below.
        view = Utils.findRequiredView(source, R.id.btnCallPassengerStage2, "field 'btnCallPassengerStage2' and method 'callPassengerStageTwo'");
        target.btnCallPassengerStage2 = Utils.castView(view, R.id.btnCallPassengerStage2, "field 'btnCallPassengerStage2'", TextView.class);
        view2131755282 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callPassengerStageTwo();
            }
        });
        target.driverMainInfoTripCnt = Utils.findRequiredViewAsType(source, R.id.driverMainInfoTripCnt, "field 'driverMainInfoTripCnt'", LinearLayout.class);
        // The field cntDriverStage2 comes from the id cntDriverStateTwo. Edit the R.id reference
        // when the layout id changes.
        target.cntDriverStage2 = Utils.findRequiredViewAsType(source, R.id.cntDriverStateTwo, "field 'cntDriverStage2'", LinearLayout.class);
        target.mainDriverMenuSource = Utils.findRequiredViewAsType(source, R.id.mainDriverMenuSource, "field 'mainDriverMenuSource'", LinearLayout.class);
        target.mainDriverMenuDestination = Utils.findRequiredViewAsType(source, R.id.mainDriverMenuDestination, "field 'mainDriverMenuDestination'", LinearLayout.class);
        target.mainDriverMenuCost = Utils.findRequiredViewAsType(source, R.id.mainDriverMenuCost, "field 'mainDriverMenuCost'", RelativeLayout.class);
        target.driverNetStatus = Utils.findRequiredViewAsType(source, R.id.driverNetStatus, "field 'driverNetStatus'", LinearLayout.class);
        target.driverMainInfoAcceptTrip = Utils.findRequiredViewAsType(source, R.id.driverMainInfoAcceptTrip, "field 'driverMainInfoAcceptTrip'", LinearLayout.class);
        target.taxiRate = Utils.findRequiredViewAsType(source, R.id.taxiRate, "field 'taxiRate'", LinearLayout.class);
        target.passengerRate = Utils.findRequiredViewAsType(source, R.id.passengerRate, "field 'passengerRate'", LinearLayout.class);
        target.driverMainInfoActionButton = Utils.findRequiredViewAsType(source, R.id.driverMainInfoActionButton, "field 'driverMainInfoActionButton'", FrameLayout.class);
        // Field names here mix styles (capitalised, underscored). Each must match MapsActivity
        // exactly as written.
        target.MainDriverMenuStage1 = Utils.findRequiredViewAsType(source, R.id.MainDriverMenuStage1, "field 'MainDriverMenuStage1'", RelativeLayout.class);
        target.extendedMapTripTypeCnt = Utils.findRequiredViewAsType(source, R.id.extendedMapTripTypeCnt, "field 'extendedMapTripTypeCnt'", RelativeLayout.class);
        target.driver_main_menu_service = Utils.findRequiredViewAsType(source, R.id.driver_main_menu_service, "field 'driver_main_menu_service'", RelativeLayout.class);
        target.driverPlateCnt = Utils.findRequiredViewAsType(source, R.id.driverPlateCnt, "field 'driverPlateCnt'", RelativeLayout.class);
        target.driverHorborPlateCnt = Utils.findRequiredViewAsType(source, R.id.driverHorborPlateCnt, "field 'driverHorborPlateCnt'", RelativeLayout.class);
        // The four horbor fields are separate TextViews with ids that match their names, including
        // case.
        target.horborFirst = Utils.findRequiredViewAsType(source, R.id.horborFirst, "field 'horborFirst'", TextView.class);
        target.horborSecond = Utils.findRequiredViewAsType(source, R.id.horborSecond, "field 'horborSecond'", TextView.class);
        target.ENGhorborFirst = Utils.findRequiredViewAsType(source, R.id.ENGhorborFirst, "field 'ENGhorborFirst'", TextView.class);
        target.ENGHorborSecond = Utils.findRequiredViewAsType(source, R.id.ENGHorborSecond, "field 'ENGHorborSecond'", TextView.class);
        // A container bound to both a RelativeLayout field and a click handler. A click anywhere
        // inside it that no clickable child consumes reaches onTripTypeClicked.
        view = Utils.findRequiredView(source, R.id.mapTripTypeCnt, "field 'mapTripTypeCnt' and method 'onTripTypeClicked'");
        target.mapTripTypeCnt = Utils.castView(view, R.id.mapTripTypeCnt, "field 'mapTripTypeCnt'", RelativeLayout.class);
        view2131755298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTripTypeClicked();
            }
        });
        // A click on the trip option container calls onTripOptionCntClick, not onRezoomClick, which
        // is bound to btnRezoom above.
        view = Utils.findRequiredView(source, R.id.passengerTripOptionCnt, "field 'passengerTripOptionCnt' and method 'onTripOptionCntClick'");
        // Stored uncast as View, so any container type is accepted for passengerTripOptionCnt.
        target.passengerTripOptionCnt = view;
        view2131755303 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTripOptionCntClick();
            }
        });
        target.passengerTripAcceptAddressesBox = Utils.findRequiredViewAsType(source, R.id.passengerTripAcceptAddressesBox, "field 'passengerTripAcceptAddressesBox'", ScrollView.class);
        // newDestination is another uncast View with a handler. Its class in the layout does not
        // matter to this binding.
        view = Utils.findRequiredView(source, R.id.newDestination, "field 'newDestination' and method 'onNewDestinationClicked'");
        target.newDestination = view;
        view2131755419 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewDestinationClicked();
            }
        });
        // Must be the support-library ViewPager imported above. A pager of any other class in the
        // layout fails this cast.
        target.mapTripTypeViewPager = Utils.findRequiredViewAsType(source, R.id.mapTripTypeViewPager, "field 'mapTripTypeViewPager'", ViewPager.class);
        // The address text containers and the accept-option views are uncast Views with no
        // listener, assigned only to activity fields.
        target.passengerWhileInTripSourceAddressTextContainer = Utils.findRequiredView(source, R.id.passengerWhileInTripSourceAddressTextContainer, "field 'passengerWhileInTripSourceAddressTextContainer'");
        target.passengerWhileInTripDestinationAddressTextContainer = Utils.findRequiredView(source, R.id.passengerWhileInTripDestinationAddressTextContainer, "field 'passengerWhileInTripDestinationAddressTextContainer'");
        target.acceptTripOptionsContainer = Utils.findRequiredView(source, R.id.acceptTripOptionsContainer, "field 'acceptTripOptionsContainer'");
        target.acceptTripOptionsRoundTrip = Utils.findRequiredView(source, R.id.acceptTripOptionsRoundTrip, "field 'acceptTripOptionsRoundTrip'");
        target.acceptTripOptionsWaitTime = Utils.findRequiredView(source, R.id.acceptTripOptionsWaitTime, "field 'acceptTripOptionsWaitTime'");
        target.extendedMapTripTypeImage = Utils.findRequiredViewAsType(source, R.id.extendedMapTripTypeImage, "field 'extendedMapTripTypeImage'", ImageView.class);
        target.extendedMapTripTypeTitle = Utils.findRequiredViewAsType(source, R.id.extendedMapTripTypeTitle, "field 'extendedMapTripTypeTitle'", TextView.class);
        target.extendedMapTripTypeDescription = Utils.findRequiredViewAsType(source, R.id.extendedMapTripTypeDescription, "field 'extendedMapTripTypeDescription'", TextView.class);
        target.extendedMapTripTypefullDescription = Utils.findRequiredViewAsType(source, R.id.extendedMapTripTypefullDescription, "field 'extendedMapTripTypefullDescription'", TextView.class);
        // From here on, views are bound only for clicks. The description names just the method, no
        // activity field is set, and the numeric field is the only place this object keeps the
        // view.
        view = Utils.findRequiredView(source, R.id.passengerTripOptionPromoCode, "method 'goToDiscountCode'");
        view2131755306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToDiscountCode();
            }
        });
        // Click-only like the block before. The activity cannot reach this view through a field
        // and learns of it only when toggleMenuPassenger is called.
        view = Utils.findRequiredView(source, R.id.passenger_side_menu, "method 'toggleMenuPassenger'");
        view2131755357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleMenuPassenger();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCallPassenger, "method 'callPassenger'");
        view2131755279 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callPassenger();
            }
        });
        // onTripOptionsOptionsClicked comes from passengerTripOptionOptions. Its neighbour
        // passengerTripOptionCnt, bound earlier, calls onTripOptionCntClick.
        view = Utils.findRequiredView(source, R.id.passengerTripOptionOptions, "method 'onTripOptionsOptionsClicked'");
        view2131755305 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTripOptionsOptionsClicked();
            }
        });
        // Last click-only binding. A missing extendedMapTripTypeClose view is the final way
        // construction can throw.
        view = Utils.findRequiredView(source, R.id.extendedMapTripTypeClose, "method 'closeExtendedInfo'");
        view2131755297 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeExtendedInfo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and clearing the field before any cleanup makes a second call fail
        // fast. For example, one unbind when the activity is destroyed followed by another unbind
        // throws IllegalStateException on the second.
        MapsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the work below, so from here on this object no longer references the
        // activity. The local copy is used to reach its fields.
        this.target = null;

        // Nulls the activity's view fields, so activity code that runs after unbind sees null
        // rather than views from the old layout and must check before using them.
        target.imgCenterMarker = null;
        target.btnTaxiReadyToService = null;
        target.btnTaxiOutOfService = null;
        target.btnTaxiGotToPassenger = null;
        target.btnTaxiGotToDestination = null;
        target.btnPassengerBeginTakingSource = null;
        target.btnPassengerAcceptSource = null;
        target.btnPassengerAcceptDestination = null;
        target.btnTaxiPayedMoney = null;
        target.btnPassengerAcceptTrip = null;
        target.btnPassengerCallDriver = null;
        target.btnPassengerPayWallet = null;
        target.btnTaxiRate = null;
        target.btnPassengerRate = null;
        target.btnCancelInWaitPassenger = null;
        target.btnCancelInTripPassenger = null;
        // Plain-View fields are cleared the same way as cast ones. Their listeners are still
        // attached at this point and are removed in the second phase below.
        target.btnMenuContainer = null;
        target.cntPassengerInfo = null;
        target.cntPassengerWaiting = null;
        target.cntRating = null;
        target.cntDriverActionContainer = null;
        target.cntPassengerActionContainer = null;
        target.cntPassengerTripDriverInfo = null;
        target.cntPassengerTripChoose = null;
        target.cntPassengerStateOne = null;
        target.cntDriverStateOne = null;
        target.btnRezoom = null;
        target.txtDriverTripSource = null;
        target.txtDriverTripDestination = null;
        target.txtDriverTripPassengerName = null;
        target.txtDriverTripPrice = null;
        target.txtPassengerTripChoicePrice = null;
        target.passengerTripDriverInfoName = null;
        target.passengerTripDriverInfoPhone = null;
        target.passengerTripDriverInfoCarType = null;
        target.passengerTripDriverInfoPlate0 = null;
        target.passengerTripDriverInfoPlate1 = null;
        target.passengerTripDriverInfoPlate2 = null;
        target.passengerTripDriverInfoPlate3 = null;
        target.edtPassengerTripChoiceSource = null;
        target.edtPassengerTripChoiceDestination = null;
        target.edtRatingDesc = null;
        target.ratingBar = null;
        target.lstSearch = null;
        target.netStateImage = null;
        target.gpsStateImage = null;
        target.netStateText = null;
        target.serviceStateLight = null;
        target.serviceStateTxt = null;
        target.gpsStateText = null;
        target.passengerInfoCnt = null;
        target.mainDriverMenuCnt = null;
        target.expandInfoBoxBtn = null;
        target.tripSourceTxt = null;
        target.tripDestinationTxt = null;
        target.tripPriceTxt = null;
        target.btnDriverAcceptTrip = null;
        target.btnDriverRejectTrip = null;
        target.cntDriverIncomingRequest = null;
        target.mainPassengerMenuCnt = null;
        target.passengerTripTakeStatus = null;
        target.passengerMenuBackBtn = null;
        target.passengerTripTakeCnt = null;
        target.passengerSourceNew = null;
        target.passengerDestinationSelected = null;
        target.passengerWhileInTripDestinationList = null;
        // Fields from the third-party widgets are cleared like the rest. This class releases only
        // its own references and does no other teardown of these widgets.
        target.driverImage = null;
        target.passengerSourceCnt = null;
        target.passengerSourceSelecting = null;
        target.passengerSourceSelected = null;
        target.passengerPriceNew = null;
        target.discountBackEffectImage = null;
        target.passengerCostCnt = null;
        target.cntPassengerStateAccept = null;
        target.passengerTripInfoCnt = null;
        target.passengerDestinationSelecting = null;
        target.passengerDestinationCnt = null;
        target.driverName = null;
        target.driverCar = null;
        target.driverPhoneNumber = null;
        target.plateFirst = null;
        target.plateSecond = null;
        target.plateThird = null;
        target.plateLast = null;
        target.passengerInTripSourceNew = null;
        target.passengerInTripDestinationNew = null;
        target.passengerWhileInTripAddressContainer = null;
        target.passengerInTripPriceNew = null;
        target.passengerDestinationNew = null;
        target.passengerMenuHideBtn = null;
        target.tomanTxt = null;
        target.mapLayout = null;
        target.searchEmptyMessage = null;
        target.searchBeginMessage = null;
        target.searchContainer = null;
        target.driverMainInfoCnt = null;
        target.driverMainInfoText = null;
        target.driverMainInfoSideMenu = null;
        target.driverMainInfoNetStateLight = null;
        target.DriverMainInfoNetStateTxt = null;
        target.driverMainInfoGpsStateLight = null;
        target.driverMainInfoGpsStateTxt = null;
        target.driverMainInfoServiceStateLight = null;
        target.driverMainInfoServiceStateTxt = null;
        target.driverMainInfoBasicCnt = null;
        target.driverMainInfoLocation = null;
        target.driverMainInfoBalance = null;
        target.driverMainInfoShowTransactions = null;
        target.driverMainInfoWorkingHours = null;
        target.driverMainInfoRating = null;
        target.driverMainInfoRatingTxt = null;
        target.driverMainInfoServiceCnt = null;
        target.driverMainInfoTripCost = null;
        target.driverMainInfoSourceTxt = null;
        target.driverMainInfoDestionationTxt = null;
        target.driverMainInfoTripRound = null;
        target.driverMainInfoShowMap = null;
        target.backToMainInfo = null;
        target.tripType = null;
        target.driverMainInfoInTripLocation = null;
        target.driverMainInfoAcceptTripButton = null;
        target.stageOnePrice = null;
        target.stageOneSource = null;
        target.driverMainInfoRejectTripButton = null;
        target.mapTripTypePrev = null;
        target.mapTripTypeNext = null;
        target.passengerSelectedSourceShowMore = null;
        target.edtPassengerShowMoreCourse = null;
        target.edtPassengerShowMoreDestination = null;
        target.btnPassengerCancelRate = null;
        target.btnTaxiCancelRate = null;
        target.btnCallPassengerStage2 = null;
        target.driverMainInfoTripCnt = null;
        target.cntDriverStage2 = null;
        target.mainDriverMenuSource = null;
        target.mainDriverMenuDestination = null;
        target.mainDriverMenuCost = null;
        target.driverNetStatus = null;
        target.driverMainInfoAcceptTrip = null;
        target.taxiRate = null;
        target.passengerRate = null;
        target.driverMainInfoActionButton = null;
        target.MainDriverMenuStage1 = null;
        target.extendedMapTripTypeCnt = null;
        target.driver_main_menu_service = null;
        target.driverPlateCnt = null;
        target.driverHorborPlateCnt = null;
        target.horborFirst = null;
        target.horborSecond = null;
        target.ENGhorborFirst = null;
        target.ENGHorborSecond = null;
        // The click-bound containers are cleared from the activity here, but their listeners stay
        // attached until the second phase.
        target.mapTripTypeCnt = null;
        target.passengerTripOptionCnt = null;
        target.passengerTripAcceptAddressesBox = null;
        target.newDestination = null;
        target.mapTripTypeViewPager = null;
        target.passengerWhileInTripSourceAddressTextContainer = null;
        target.passengerWhileInTripDestinationAddressTextContainer = null;
        target.acceptTripOptionsContainer = null;
        target.acceptTripOptionsRoundTrip = null;
        target.acceptTripOptionsWaitTime = null;
        target.extendedMapTripTypeImage = null;
        target.extendedMapTripTypeTitle = null;
        target.extendedMapTripTypeDescription = null;
        // Ends the field phase. Every statement so far and below runs on the main thread, so no
        // click can be delivered between the two phases.
        target.extendedMapTripTypefullDescription = null;

        // Second phase: detach each listener, then drop the reference. Each listener captured the
        // activity when created, so a view that outlives this binding would otherwise keep the
        // activity reachable and could still call its handlers.
        view2131755261.setOnClickListener(null);
        // Nulling the field after detaching drops this binding's own reference to the view as
        // well.
        view2131755261 = null;
        view2131755435.setOnClickListener(null);
        view2131755435 = null;
        view2131755436.setOnClickListener(null);
        view2131755436 = null;
        view2131755280.setOnClickListener(null);
        view2131755280 = null;
        view2131755283.setOnClickListener(null);
        view2131755283 = null;
        view2131755291.setOnClickListener(null);
        view2131755291 = null;
        view2131755308.setOnClickListener(null);
        view2131755308 = null;
        view2131755309.setOnClickListener(null);
        view2131755309 = null;
        view2131755287.setOnClickListener(null);
        view2131755287 = null;
        view2131755311.setOnClickListener(null);
        view2131755311 = null;
        view2131755313.setOnClickListener(null);
        view2131755313 = null;
        view2131755315.setOnClickListener(null);
        view2131755315 = null;
        view2131755289.setOnClickListener(null);
        view2131755289 = null;
        view2131755317.setOnClickListener(null);
        view2131755317 = null;
        view2131755422.setOnClickListener(null);
        view2131755422 = null;
        view2131755314.setOnClickListener(null);
        view2131755314 = null;
        // The menu container is detached here, even though its activity field, btnMenuContainer,
        // was already nulled above.
        view2131755262.setOnClickListener(null);
        view2131755262 = null;
        view2131755276.setOnClickListener(null);
        view2131755276 = null;
        view2131755322.setOnClickListener(null);
        view2131755322 = null;
        view2131755285.setOnClickListener(null);
        view2131755285 = null;
        view2131755286.setOnClickListener(null);
        view2131755286 = null;
        view2131755358.setOnClickListener(null);
        view2131755358 = null;
        view2131755359.setOnClickListener(null);
        view2131755359 = null;
        view2131755433.setOnClickListener(null);
        view2131755433 = null;
        view2131755457.setOnClickListener(null);
        view2131755457 = null;
        view2131755478.setOnClickListener(null);
        view2131755478 = null;
        view2131755323.setOnClickListener(null);
        view2131755323 = null;
        view2131755420.setOnClickListener(null);
        view2131755420 = null;
        view2131755438.setOnClickListener(null);
        view2131755438 = null;
        view2131755439.setOnClickListener(null);
        view2131755439 = null;
        view2131755301.setOnClickListener(null);
        view2131755301 = null;
        view2131755302.setOnClickListener(null);
        view2131755302 = null;
        view2131755370.setOnClickListener(null);
        view2131755370 = null;
        view2131755365.setOnClickListener(null);
        view2131755365 = null;
        view2131755375.setOnClickListener(null);
        view2131755375 = null;
        view2131755318.setOnClickListener(null);
        view2131755318 = null;
        view2131755290.setOnClickListener(null);
        view2131755290 = null;
        view2131755282.setOnClickListener(null);
        view2131755282 = null;
        // Containers with click handlers are detached like buttons. Until this point, a click on
        // mapTripTypeCnt would still reach the activity.
        view2131755298.setOnClickListener(null);
        view2131755298 = null;
        view2131755303.setOnClickListener(null);
        view2131755303 = null;
        view2131755419.setOnClickListener(null);
        view2131755419 = null;
        // The click-only views are detached the same way. The activity never held them, so this is
        // all the cleanup they get from this class.
        view2131755306.setOnClickListener(null);
        view2131755306 = null;
        view2131755357.setOnClickListener(null);
        view2131755357 = null;
        view2131755279.setOnClickListener(null);
        view2131755279 = null;
        view2131755305.setOnClickListener(null);
        view2131755305 = null;
        // Last pair. After it runs, neither this object nor the detached views refer to the
        // activity. target stays null, so rebinding needs a new instance.
        view2131755297.setOnClickListener(null);
        view2131755297 = null;
    }
}
