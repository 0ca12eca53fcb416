/*
 * Connects a TripRequestActivity to its layout. The constructor looks up each required view under
 * the source view and stores eleven of them in the activity's fields. It also attaches debounced
 * click listeners that forward six buttons to the activity's handler methods, and keeps those six
 * views in fields so unbind can detach the listeners later. unbind nulls the activity's fields and
 * listeners and works once per instance; a second call throws.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.util.ExpandableHeightListView;

public class TripRequestActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private TripRequestActivity target;

  /**
   * Clicked views are held only so unbind can remove their listeners; each one is null after
   * unbind.
   */
  private View view7f0800b7;

  private View view7f080089;

  private View view7f0800b6;

  private View view7f08008a;

  private View view7f0800ed;

  private View view7f0800ec;

  @UiThread
  public TripRequestActivity_ViewBinding(TripRequestActivity target) {
    // Uses the window's decor view as the search root, so the ids must already be in the
    // activity's content hierarchy, which means the layout has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripRequestActivity_ViewBinding(final TripRequestActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent, and the AsType variant also throws if
    // the view has another type; the quoted description names the field or method in that error.
    target.sourceText = Utils.findRequiredViewAsType(source, R.id.sourceText, "field 'sourceText'", TextView.class);
    target.bigMapAddressSourceText = Utils.findRequiredViewAsType(source, R.id.bigMapAddressSourceText, "field 'bigMapAddressSourceText'", TextView.class);
    target.bigMapAddressPriceText = Utils.findRequiredViewAsType(source, R.id.bigMapAddressPriceText, "field 'bigMapAddressPriceText'", TextView.class);
    target.destinationsListView = Utils.findRequiredViewAsType(source, R.id.destinationsListView, "field 'destinationsListView'", ExpandableHeightListView.class);
    target.tripCost = Utils.findRequiredViewAsType(source, R.id.tripCost, "field 'tripCost'", TextView.class);
    target.detailsContainer = Utils.findRequiredView(source, R.id.detailsContainer, "field 'detailsContainer'");
    // The field bigMapsContainer is bound to the id bigMapContainer, so renaming either side means
    // updating this line.
    target.bigMapsContainer = Utils.findRequiredView(source, R.id.bigMapContainer, "field 'bigMapsContainer'");
    target.tripRoundTrip = Utils.findRequiredView(source, R.id.tripRoundtrip, "field 'tripRoundTrip'");
    target.tripWaitTime = Utils.findRequiredView(source, R.id.tripWaitTime, "field 'tripWaitTime'");
    target.action_container = Utils.findRequiredView(source, R.id.action_container, "field 'action_container'");
    target.tripWaitTimeText = Utils.findRequiredViewAsType(source, R.id.tripWaitTimeText, "field 'tripWaitTimeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rejectTripButton, "method 'onRejectButtonClicked'");
    view7f0800b7 = view;
    // A debouncing listener ignores a click that arrives right after another one, so a quick
    // double tap does not run a handler such as onRejectButtonClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptTripButton, "method 'onAcceptButtonClicked'");
    view7f080089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptButtonClicked();
      }
    });
    // The buttons on the map container go to their own handlers, separate from the accept and
    // reject buttons of the details view above.
    view = Utils.findRequiredView(source, R.id.rejectTripButtonMaps, "method 'onBigRejectButtonClicked'");
    view7f0800b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBigRejectButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.acceptTripButtonMaps, "method 'onBigAcceptButtonClicked'");
    view7f08008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBigAcceptButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuBackButton, "method 'onBackMenuClicked'");
    view7f0800ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackMenuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.showBigMap, "method 'onShowBigMapClicked'");
    view7f0800ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowBigMapClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TripRequestActivity target = this.target;
    // Fails fast on a second unbind instead of calling setOnClickListener on views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this instance counts as unbound even before the fields below
    // are reset.
    this.target = null;

    target.sourceText = null;
    target.bigMapAddressSourceText = null;
    target.bigMapAddressPriceText = null;
    target.destinationsListView = null;
    target.tripCost = null;
    target.detailsContainer = null;
    target.bigMapsContainer = null;
    target.tripRoundTrip = null;
    target.tripWaitTime = null;
    target.action_container = null;
    target.tripWaitTimeText = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // activity after unbinding.
    view7f0800b7.setOnClickListener(null);
    view7f0800b7 = null;
    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f0800b6.setOnClickListener(null);
    view7f0800b6 = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
    view7f0800ed.setOnClickListener(null);
    view7f0800ed = null;
    view7f0800ec.setOnClickListener(null);
    view7f0800ec = null;
  }
}
