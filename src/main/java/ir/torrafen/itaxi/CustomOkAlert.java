/*
 * Shows a dialog with a title, body text and image, plus a single confirm button that closes it.
 * The constructor only stores these values. onCreate inflates custom_ok_alert, fills the views
 * from the fields and wires the button, so changes made to the public fields after onCreate has
 * run do not reach the views.
 */
package ir.torrafen.itaxi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomOkAlert extends Dialog implements android.view.View.OnClickListener {

    public Activity parent;
    public Dialog dialog;
    public Button ok;
    public String title, body;
    public Drawable image;

    public CustomOkAlert(Activity parent, String title , String body , Drawable image) {
        super(parent);
        this.parent = parent;
        this.title = title;
        this.body  = body;
        this.image = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_ok_alert);

        TextView bdyText = (TextView)findViewById(R.id.alertContext);
        TextView ttlText = (TextView) findViewById(R.id.alertName);
        ImageView imgSrc = (ImageView) findViewById(R.id.alertImage);

        // A transparent decor background lets only the layout's own background show, without the
        // default dialog background behind it.
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bdyText.setText(body);
        ttlText.setText(title);
        imgSrc.setImageDrawable(image);

        ok = (Button) findViewById(R.id.alertConfirm);
        ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the confirm button registers this listener in the code here, so the default branch
        // does nothing.
        switch (v.getId()) {
            case R.id.alertConfirm :
                dismiss();
                break;
            default:
                break;

        }

    }
}
