/*
 * Lets the passenger pick a trip type from swipeable cards and shows the price of the selected
 * type. yCreate builds one card per entry of Config.tripTypes, in the same order, so a pager
 * position doubles as an index into that list. Each page change stores the position in
 * currentPosition and calls sendTripType. sendTripType asks the server for a price using the
 * source and destinations held by the map screen and the options saved in YMemory. The accept
 * button saves the selected type under "trip-type", and onResume moves the pager back to a
 * previously saved type.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.CardFragmentPagerAdapter;
import ir.torrafen.itaxi.adapter.CardPagerAdapter;
import ir.torrafen.itaxi.adapter.TripTypeListAdapter;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.MapActivityUtil;
import ir.torrafen.itaxi.util.ShadowTransformer;
import ir.torrafen.itaxi.util.U;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;

public class TripModeActivity extends YActivity implements DiscreteScrollView.OnItemChangedListener {

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private CardFragmentPagerAdapter mFragmentCardAdapter;
    private ShadowTransformer mFragmentCardShadowTransformer;
    private ViewPager mViewPager;
    private ImageView mBackButton;
    private Button mButtonAccept;
    private ArrayList<TripTypeCard> tripTypes;
    /**
     * Index of the selected card, and so of its type in Config.tripTypes. It starts at 0 to match
     * the pager's first page.
     */
    private int currentPosition = 0;
    private DiscreteScrollView itemPicker;
    TripTypeListAdapter adapter;
    TextView price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_mode);
        yCreate();
    }

    public void yCreate() {

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        price = (TextView) findViewById(R.id.tripTypePrice);

        mCardAdapter = new CardPagerAdapter();

        // Only "vip" and "family" get their own card; any other type string falls through to the
        // economy card. Each entry therefore yields exactly one card, which keeps positions
        // aligned with Config.tripTypes.
        for( String type : Config.tripTypes){
            if( type.equals("vip") )
                mCardAdapter.addCardItem(new TripTypeCard("سرویس VIP", "لوکس و با تشریفات", getResources().getDrawable(R.drawable.vip) , getResources().getString(R.string.vip_taxi)));
            else if( type.equals("family") )
                mCardAdapter.addCardItem(new TripTypeCard("سرویس خانواده", "مخصوص بانوان و کودکان", getResources().getDrawable(R.drawable.family) , getResources().getString(R.string.family_taxi)) );
            else
                mCardAdapter.addCardItem(new TripTypeCard("سرویس عادی", "به صرفه و اقتصادی", getResources().getDrawable(R.drawable.classic) , getResources().getString(R.string.eco_taxi)));
        }

        mFragmentCardAdapter = new CardFragmentPagerAdapter(getSupportFragmentManager());

        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mFragmentCardShadowTransformer = new ShadowTransformer(mViewPager, mFragmentCardAdapter);


        mViewPager.setAdapter(mCardAdapter);
        // Uses the shadow transformer that was built with the same card adapter the pager now
        // shows.
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps two pages on each side of the current one alive, so neighbouring cards are already
        // laid out while swiping.
        mViewPager.setOffscreenPageLimit(2);
        // The 16 dp margin goes through dpToPx, for example 32 px at density 2.
        mViewPager.setPageMargin(dpToPx(16));
        mBackButton = (ImageView) findViewById(R.id.backBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mButtonAccept = (Button) findViewById(R.id.selectTypeBtn);
        mButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the type string, not the position, so readers such as onResume and
                // TripOptionActivity look it up in Config.tripTypes.
                YMemory.put("trip-type" , Config.tripTypes.get( currentPosition ));
                finish();
            }
        });
        // The page listener does not fire for the page shown first, so the price of the initial
        // card is requested here directly.
        sendTripType();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Updates the position before sendTripType, which reads it to pick the type.
                currentPosition = position;
                sendTripType();
                Log.e("amir", "current item changed : " + position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCurrentItemChanged(@NonNull RecyclerView.ViewHolder viewHolder, int adapterPosition) {

    }

    /**
     * Requests the price for the current card with the options saved by TripOptionActivity. With
     * no map screen, source or destinations yet, nothing is requested.
     */
    public void sendTripType(){
        // The family dialog call happens whenever the family card becomes current, even when no
        // price can be requested below.
        String type = Config.tripTypes.get( currentPosition );
        if( type.equals( "family" ) )
            MapActivityUtil.showOneTimeFamilyDialog(self);

        if (MapsActivity.thisActivity == null || MapsActivity.thisActivity.source == null
                || MapsActivity.thisActivity.passengerTripAcceptDestinations == null)
            return;
        // Wait time, recurring flag and promo code come from YMemory, with defaults 0, false and
        // "" when TripOptionActivity has not saved them. The type sent is the selected card's, not
        // the saved one.
        Api.getPriceV2(self, Config.token, MapsActivity.thisActivity.source.getPosition(), U.transducePos(MapsActivity.thisActivity.passengerTripAcceptDestinations.getDestinationPoints()), YMemory.get("promo-code", ""),
                YMemory.get("is-recurring", false), YMemory.get("wait-time", 0), -1, type, new ApiCleanCallback(self) {
                    @Override
                    public void onNoInternet() {
                        YToaster.shortToast(self ,getString(R.string.problem_retry));
                    }

                    @Override
                    public void onNetworkError() {
                        YToaster.shortToast(self ,getString(R.string.problem_retry));
                    }

                    @Override
                    public void onError(String result, int status) {
                        YToaster.shortToast(self ,getString(R.string.problem_retry));
                    }

                    @Override
                    public void success(String result) {
                        YJsonObject data = new YJsonObject(result);

                        if (data != null) {
                            if (data.getBoolean("success")) {
                                // A zero price is shown as a separate free label instead of 0 with
                                // the currency suffix. A body without the success flag leaves the
                                // previous text.
                                if (data.getInteger("price") != 0 )
                                    price.setText(data.getInteger("price") + " تومان");
                                else
                                    price.setText("رایگان!");
                            }
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (YMemory.contains("trip-type")) {
            // Moves to the saved type's index in Config.tripTypes. When that index differs from
            // the current page, the page listener runs and updates currentPosition and the price.
            mViewPager.setCurrentItem(Config.tripTypes.indexOf(YMemory.get("trip-type", Config.tripTypes.get(0))));
        }
    }

    /**
     * Scales by the logical density. For example, 16 dp at density 2 (320 dpi) gives 32 px.
     */
    public int dpToPx( int valueInDp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.round(valueInDp * metrics.density);
    }


}
