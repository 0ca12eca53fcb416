package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ir.torrafen.itaxi.R;

/**
 * Binds VerifyActivity's code field and phone number label and sends taps on the resend and
 * verify buttons to their methods; unbind clears them again.
 */
public class VerifyActivity_ViewBinding implements Unbinder {
  private VerifyActivity target;

  /**
   * Kept only so unbind() can detach the click listeners; named after their ids.
   */
  private View viewResendCodeButton;

  private View viewVerifyCodeButton;

  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyActivity_ViewBinding(final VerifyActivity target, View source) {
    this.target = target;

    View view;
    target.code = Utils.findRequiredViewAsType(source, R.id.verifyCode, "field 'code'", EditText.class);
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txtPhoneNumber, "field 'txtPhoneNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resendCodeButton, "method 'resendVerifyCode'");
    viewResendCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.verifyCodeButton, "method 'submit'");
    viewVerifyCodeButton = view;
    // Debouncing keeps a quick double tap from sending the code twice.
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
    VerifyActivity target = this.target;
    // A second unbind fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.code = null;
    target.txtPhoneNumber = null;

    // Removing the listeners stops the buttons from holding on to the activity after unbinding.
    viewResendCodeButton.setOnClickListener(null);
    viewResendCodeButton = null;
    viewVerifyCodeButton.setOnClickListener(null);
    viewVerifyCodeButton = null;
  }
}
