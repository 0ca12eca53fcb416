package ir.torrafen.itaxi.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.OnMapReadyCallback;

import ir.torrafen.itaxi.MapTripTypeFragment;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.torrafen.itaxi.util.Config;
import ir.torrafen.itaxi.util.MapActivityUtil;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YAnimation;
import ir.yooneskh.yutil.YConcurrent;
import ir.yooneskh.yutil.database.YMemory;
import ir.yooneskh.yutil.json.YJsonArray;

import java.util.ArrayList;

public class MapsActivity extends YActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener
{

  @BindView(R.id.newDestination) View newDestination;
  @BindView(R.id.mapTripTypeCnt) RelativeLayout mapTripTypeCnt;
  @BindView(R.id.mapTripTypeViewPager) ViewPager mapTripTypeViewPager;
  @BindView(R.id.mapTripTypePrev) ImageView mapTripTypePrev;
  @BindView(R.id.mapTripTypeNext) ImageView mapTripTypeNext;
  @BindView(R.id.extendedMapTripTypeImage) ImageView extendedMapTripTypeImage;
  @BindView(R.id.extendedMapTripTypeTitle) TextView extendedMapTripTypeTitle;
  @BindView(R.id.extendedMapTripTypeDescription) TextView extendedMapTripTypeDescription;
  @BindView(R.id.extendedMapTripTypeCnt) RelativeLayout extendedMapTripTypeCnt;
  @BindView(R.id.passengerTripOptionCnt) View passengerTripOptionCnt;
  @BindView(R.id.driverHorborPlateCnt) RelativeLayout driverHorborPlateCnt;
  @BindView(R.id.driverPlateCnt) RelativeLayout driverPlateCnt;
  @BindView(R.id.second) TextView plateSecond;
  @BindView(R.id.cntPassengerStateAccept) LinearLayout cntPassengerStateAccept;
  @BindView(R.id.extendedMapTripTypefullDescription) TextView extendedMapTripTypefullDescription;
  public ArrayList<TripTypeCard> tripTypes;
  private YJsonArray allNearBies;


  /**
   * The touch listener never calls performClick, which is what this lint rule flags.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void setupViewPager()
  {

    mapTripTypeNext.setVisibility(View.VISIBLE);
    mapTripTypePrev.setVisibility(View.VISIBLE);
    tripTypes = MapActivityUtil.retrieveAllTripTypes(self);
    mapTripTypeCnt.setVisibility(View.VISIBLE);
    mapTripTypeViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
    // A newly set adapter starts on item 0, so there is nothing before it.
    mapTripTypePrev.setVisibility(View.GONE);
    // Pager positions index into Config.tripTypes, so its order must match the list from
    // retrieveAllTripTypes.
    String type = Config.tripTypes.get(mapTripTypeViewPager.getCurrentItem());
    // The type is stored first, so the calls below run with the new type already in YMemory.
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

    // The listener always returns false, so the pager still gets every event and keeps swiping.
    // The detector only watches for a tap on top of that.
    mapTripTypeViewPager.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // The detector's return value is ignored, so the booleans returned by the gesture
        // callbacks have no effect here.
        detector.onTouchEvent(event);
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
        // ViewPager does not report the first page through this callback. Keep this block and its
        // copy in setupViewPager in step.
        String type = Config.tripTypes.get(mapTripTypeViewPager.getCurrentItem());
        YMemory.put("trip-type", type);
        getPrice();
        reWritePassengerAcceptTripButton();
        drawFilteredNearBies(allNearBies);

        if (type.equals("family"))
          MapActivityUtil.showOneTimeFamilyDialog(self);

        // The first page hides Prev, the last hides Next, and a middle page shows both.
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


    // With one trip type there is nowhere to go, so both arrows are hidden.
    if (tripTypes.size() == 1)
    {
      mapTripTypePrev.setVisibility(View.GONE);
      mapTripTypeNext.setVisibility(View.GONE);
    }

  }


  @OnClick(R.id.mapTripTypeCnt)
  void onTripTypeClicked()
  {
    YAnimation.fadeOutView(mapTripTypeCnt);
    YAnimation.fadeOutView(passengerTripOptionCnt);
    YAnimation.fadeOutView(cntPassengerStateAccept);
    YAnimation.fadeOutView(newDestination);

    // Containers are set to GONE only 300 ms later, giving the fades time to run first.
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

    // The details are filled in right away, so the panel shows the current trip type when it
    // slides in.
    int item = mapTripTypeViewPager.getCurrentItem();

    // tripTypes is null until setupViewPager has run.
    extendedMapTripTypeImage.setImageDrawable(tripTypes.get(item).getImage());
    extendedMapTripTypeTitle.setText(tripTypes.get(item).getTitle());
    extendedMapTripTypeDescription.setText(tripTypes.get(item).getDescription());
    extendedMapTripTypefullDescription.setText(tripTypes.get(item).getFullDescription());

  }


  /**
   * This reverses onTripTypeClicked: the panel slides down, then the hidden containers come back.
   */
  @OnClick(R.id.extendedMapTripTypeCnt)
  void closeExtendedInfo()
  {
    YAnimation.hideViewFromBottom(extendedMapTripTypeCnt);

    YConcurrent.runDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        // Views are made VISIBLE before fading in, since a GONE view would not show the fade.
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
   * shape picks the container and type picks its background. An unknown type keeps the earlier
   * background, and an unknown shape changes only plateSecond.
   */
  public void handleDriverPlate(String shape, String type)
  {

    // The taxi case hides this view, so it is shown again before each plate is drawn.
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
          // INVISIBLE keeps its space in the layout, so the rest of the plate does not shift.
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
   * Builds one page per entry in tripTypes.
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
    // getMetrics reports the app's display area, which can leave out the navigation bar, so the
    // result can be a little under the panel size.
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    double x = 0, y = 0;
    int mWidthPixels = dm.widthPixels, mHeightPixels = dm.heightPixels;

    // xdpi and ydpi are physical pixels per inch. For example, 1080×1920 at 400 dpi gives 2.7 and
    // 4.8 inches, a diagonal of about 5.51, so the method returns true.
    x = Math.pow((double) mWidthPixels / dm.xdpi, 2);
    y = Math.pow((double) mHeightPixels / dm.ydpi, 2);
    double screenInches = Math.sqrt(x + y);
    return screenInches >= 5.4;
  }


}
