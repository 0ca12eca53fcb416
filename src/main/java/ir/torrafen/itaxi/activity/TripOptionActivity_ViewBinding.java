/*
 * Connects TripOptionActivity's view fields to views found under a root view and routes
 * save-button clicks to onSaveBtnClicked. unbind reverses this, and after it the binding can't be
 * used again.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;

public class TripOptionActivity_ViewBinding implements Unbinder {
  private TripOptionActivity target;

  private View saveBtn;

  @UiThread
  public TripOptionActivity_ViewBinding(TripOptionActivity target) {
    // The single-argument form searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripOptionActivity_ViewBinding(final TripOptionActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails here rather than leaving
    // a null field.
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.waiting_time = Utils.findRequiredViewAsType(source, R.id.waiting_time, "field 'waiting_time'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.recurringTrip = Utils.findRequiredViewAsType(source, R.id.recurringTripSwitch, "field 'recurringTrip'", Switch.class);
    View view = Utils.findRequiredView(source, R.id.save_btn, "method 'onSaveBtnClicked'");
    saveBtn = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a double tap runs the
    // save handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TripOptionActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.waiting_time = null;
    target.seekBar = null;
    target.recurringTrip = null;

    // Detaching the listener stops the button from calling back into the activity after unbinding.
    saveBtn.setOnClickListener(null);
    saveBtn = null;
  }
}
