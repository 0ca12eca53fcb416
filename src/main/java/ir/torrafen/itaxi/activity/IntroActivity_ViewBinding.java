package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;

/**
 * Binds IntroActivity's phone number field and sends taps on the terms link and the continue
 * button to their methods; unbind clears them again.
 */
public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  /**
   * Kept only so unbind() can detach the click listeners; named after their ids.
   */
  private View viewTermsAndConditions;

  private View viewContinueBtn;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.termsAndConditions, "method 'openTermsAndConditions'");
    viewTermsAndConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTermsAndConditions();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "method 'submit'");
    viewContinueBtn = view;
    // Debouncing keeps a quick double tap from sending the login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;

    // Removing the listeners stops the views from holding on to the activity after unbinding.
    viewTermsAndConditions.setOnClickListener(null);
    viewTermsAndConditions = null;
    viewContinueBtn.setOnClickListener(null);
    viewContinueBtn = null;
  }
}
