/*
 * Connects ChargeActivity's txtCharge and spinner fields to the views with matching ids inside a
 * source view. Taps on btnCharge go to charge() through a DebouncingOnClickListener, which drops
 * rapid repeat taps. The one-argument constructor uses the activity's window decor view as the
 * source. unbind reverses this once: it nulls the fields and detaches the listener kept in
 * view2131755241. A second call throws IllegalStateException, because target is already null.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;

public class ChargeActivity_ViewBinding implements Unbinder {
  private ChargeActivity target;

  private View view2131755241;

  @UiThread
  public ChargeActivity_ViewBinding(ChargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    View view;
    target.txtCharge = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'txtCharge'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.account_charge_spinner, "field 'spinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnCharge, "method 'charge'");
    view2131755241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.charge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCharge = null;
    target.spinner = null;

    view2131755241.setOnClickListener(null);
    view2131755241 = null;
  }
}
