/*
 * Binds a ProfileActivity's fields to views found under a root view and wires three buttons to its
 * save, goToCharge and back methods. The constructor that takes only the activity uses the
 * activity window's decor view as that root and passes it to the two-argument constructor, which
 * does all the work. Each click target view is also kept in a field of this object. unbind
 * reverses both steps, and it may be called only once per binding.
 */
package ir.torrafen.itaxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.torrafen.itaxi.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a null here means the bindings are already gone and a second
   * unbind throws.
   */
  private ProfileActivity target;

  /**
   * The save button view, kept only so unbind can detach its click listener.
   */
  private View view2131755501;

  /**
   * The charge button view, kept for the same reason as the save button.
   */
  private View view2131755488;

  /**
   * The back button view, kept for the same reason as the save button.
   */
  private View view2131755502;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Using the decor view as the root means ids are searched across the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw when the id is not under source; the quoted text names
    // the field or method in that error, so a layout missing any of these ids fails at bind time,
    // not later.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.family = Utils.findRequiredViewAsType(source, R.id.family, "field 'family'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.shaba1 = Utils.findRequiredViewAsType(source, R.id.shaba1, "field 'shaba1'", EditText.class);
    target.shaba2 = Utils.findRequiredViewAsType(source, R.id.shaba2, "field 'shaba2'", EditText.class);
    target.shaba3 = Utils.findRequiredViewAsType(source, R.id.shaba3, "field 'shaba3'", EditText.class);
    target.shaba4 = Utils.findRequiredViewAsType(source, R.id.shaba4, "field 'shaba4'", EditText.class);
    target.shaba5 = Utils.findRequiredViewAsType(source, R.id.shaba5, "field 'shaba5'", EditText.class);
    target.shaba6 = Utils.findRequiredViewAsType(source, R.id.shaba6, "field 'shaba6'", EditText.class);
    target.shaba7 = Utils.findRequiredViewAsType(source, R.id.shaba7, "field 'shaba7'", EditText.class);
    target.accountHolderName = Utils.findRequiredViewAsType(source, R.id.account_holder_name, "field 'accountHolderName'", EditText.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance_amount, "field 'balance'", TextView.class);
    target.shabaCard = Utils.findRequiredViewAsType(source, R.id.shaba_card_cnt, "field 'shabaCard'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.profilePicLayout = Utils.findRequiredView(source, R.id.profile_pic_layout, "field 'profilePicLayout'");
    target.changeProfilePic = Utils.findRequiredViewAsType(source, R.id.changeProfilePic, "field 'changeProfilePic'", Button.class);
    target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profilePhoto'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'save'");
    view2131755501 = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a quick double tap calls save once; target is final so the anonymous class can use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_btn, "method 'goToCharge'");
    view2131755488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToCharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'back'");
    view2131755502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // Guards against a second unbind: after the first one target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.family = null;
    target.phoneNumber = null;
    target.shaba1 = null;
    target.shaba2 = null;
    target.shaba3 = null;
    target.shaba4 = null;
    target.shaba5 = null;
    target.shaba6 = null;
    target.shaba7 = null;
    target.accountHolderName = null;
    target.balance = null;
    target.shabaCard = null;
    target.profilePicLayout = null;
    target.changeProfilePic = null;
    target.profilePhoto = null;

    // Detaching the listeners stops these views from keeping the activity reachable through the
    // anonymous classes.
    view2131755501.setOnClickListener(null);
    view2131755501 = null;
    view2131755488.setOnClickListener(null);
    view2131755488 = null;
    view2131755502.setOnClickListener(null);
    view2131755502 = null;
  }
}
