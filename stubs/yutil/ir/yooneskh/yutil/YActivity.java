/*
 * Stand-in for ir.yooneskh.yutil.YActivity of the yutil helper library (not served by any
 * registry): only the members the app's screens call.
 */
package ir.yooneskh.yutil;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;

/**
 * Base of every screen. {@code self} is this activity from construction on, so subclasses may use
 * it anywhere, ySetup or not. The drawer and its header are built by the app (U.setupDrawer).
 */
public class YActivity extends AppCompatActivity {

    public YActivity self = this;
    public Drawer drawer;
    public AccountHeader accountHeader;

    private MaterialDialog loading;

    /**
     * Prepares the screen; with {@code portrait} true the screen stays in portrait.
     */
    public void ySetup(boolean portrait) {
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Makes the first support Toolbar of the content view this screen's action bar. The theme must
     * have no window action bar.
     */
    public void ySetupToolbar() {
        setSupportActionBar(findToolbar(findViewById(android.R.id.content)));
    }

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar found = findToolbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void ySetTitle(String title) {
        setTitle(title);
    }

    /**
     * Shows the up arrow on the action bar; tapping it goes back.
     */
    public void yShowUpArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void yShowLoading() {
        yShowLoading("لطفا صبر کنید ...");
    }

    /**
     * Shows the one loading dialog of this screen (an indeterminate MaterialDialog that the user
     * cannot cancel) with the given text; a second call only changes the text.
     */
    public void yShowLoading(String message) {
        if (loading == null) {
            loading = new MaterialDialog.Builder(this)
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        } else {
            loading.setContent(message);
        }
        loading.show();
    }

    public void yHideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
