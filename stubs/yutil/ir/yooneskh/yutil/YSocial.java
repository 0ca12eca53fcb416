/*
 * Stand-in for ir.yooneskh.yutil.YSocial of the yutil helper library: opening links.
 */
package ir.yooneskh.yutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YSocial {

    /** Opens the url in whatever app views it (the browser). */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
