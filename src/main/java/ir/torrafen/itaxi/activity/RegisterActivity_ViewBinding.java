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
 * Binds RegisterActivity's name fields and sends submit taps to submit; unbind clears them again.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Kept only so unbind() can detach the click listener; named after its id.
   */
  private View viewSubmit;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target._fname = Utils.findRequiredViewAsType(source, R.id.fname, "field '_fname'", EditText.class);
    target._lname = Utils.findRequiredViewAsType(source, R.id.lname, "field '_lname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    viewSubmit = view;
    // Debouncing keeps a quick double tap from registering twice.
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
    RegisterActivity target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._fname = null;
    target._lname = null;

    // Removing the listener stops the button from holding on to the activity after unbinding.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
