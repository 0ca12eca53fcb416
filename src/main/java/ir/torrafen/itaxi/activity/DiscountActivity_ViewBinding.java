/*
 * Fills DiscountActivity's nine view fields from the views with matching ids inside a source view.
 * Taps on the submit view go to onSubmit through a DebouncingOnClickListener, which drops rapid
 * repeat taps. The one-argument constructor uses the activity's window decor view as the source.
 * unbind clears every field and detaches the listener kept in view2131755250. It can run once: it
 * sets target to null, so a second call throws IllegalStateException.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;

public class DiscountActivity_ViewBinding implements Unbinder {
  private DiscountActivity target;

  private View view2131755250;

  @UiThread
  public DiscountActivity_ViewBinding(DiscountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscountActivity_ViewBinding(final DiscountActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws when its id is absent from the source view, so the layout
    // must contain every bound id.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.messagesContainer = Utils.findRequiredView(source, R.id.messagesContainer, "field 'messagesContainer'");
    target.discountActionContainer = Utils.findRequiredView(source, R.id.discountActionContainer, "field 'discountActionContainer'");
    target.successStep = Utils.findRequiredView(source, R.id.successStep, "field 'successStep'");
    target.errorStep = Utils.findRequiredView(source, R.id.errorStep, "field 'errorStep'");
    target.promoCode = Utils.findRequiredViewAsType(source, R.id.promoCode, "field 'promoCode'", EditText.class);
    target.successPrice = Utils.findRequiredViewAsType(source, R.id.successPrice, "field 'successPrice'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    // The submit view is looked up once. It serves both as the Button field, after castView checks
    // its type, and as the click target.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131755250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.messagesContainer = null;
    target.discountActionContainer = null;
    target.successStep = null;
    target.errorStep = null;
    target.promoCode = null;
    target.successPrice = null;
    target.errorText = null;
    target.submit = null;

    // The listener is detached before the reference is dropped, so later taps on the submit view
    // no longer reach the activity.
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
  }
}
