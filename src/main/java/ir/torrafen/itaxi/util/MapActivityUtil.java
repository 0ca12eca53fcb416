/*
 * Helpers for the map screen. They build trip-type cards from Config.tripTypes, check whether a
 * text view's last line is ellipsized, and show an OK dialog. showOneTimeFamilyDialog stores a
 * flag in YDatabase after showing its notice so that later calls skip it.
 */
package ir.torrafen.itaxi.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import ir.torrafen.itaxi.CustomOkAlert;
import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.TripTypeCard;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.database.YDatabase;

import java.util.ArrayList;

public class MapActivityUtil {

    public static boolean isAddressTwoLine = false;

    /**
     * Builds one card per entry, in list order. "vip" and "family" get their own cards, and any
     * other value, including unknown codes, falls back to the economy card. Duplicate entries give
     * duplicate cards and an empty list gives none.
     */
    public static ArrayList<TripTypeCard> retrieveAllTripTypes(YActivity activity){
        ArrayList<TripTypeCard> trips = new ArrayList<>();

        for (String type: Config.tripTypes) {
            if (type.equals("vip")) {
                trips.add(new TripTypeCard(
                        "سرویس VIP", "لوکس و با تشریفات",
                        activity.getResources().getDrawable(R.drawable.vip),
                        activity.getResources().getString(R.string.vip_taxi)));
            } else if (type.equals("family")) {
                trips.add(new TripTypeCard(
                        "سرویس خانواده", "مخصوص بانوان و کودکان",
                        activity.getResources().getDrawable(R.drawable.family),
                        activity.getResources().getString(R.string.family_taxi)));
            } else {
                trips.add(new TripTypeCard(
                        "سرویس عادی", "به صرفه و اقتصادی",
                        activity.getResources().getDrawable(R.drawable.classic),
                        activity.getResources().getString(R.string.eco_taxi)));
            }
        }
        return trips;
    }

    /**
     * Returns true when the layout's last line has ellipsized characters, meaning the text
     * overflowed its allowed lines. Returns false when the view has no layout yet or the layout
     * has no lines.
     */
    public static boolean isAddressTwoLined(TextView textView) {
        Layout l = textView.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if (lines > 0)
                if (l.getEllipsisCount(lines-1) > 0) {
                    Log.e("amir", "ellipes size is : " + String.valueOf(l.getEllipsisCount(lines-1)));
                    return true;
                }
        }
        return false;
    }

    /**
     * Same check as the TextView overload with added logging; the split words are only logged.
     */
    public static boolean isAddressTwoLined(EditText textView) {
        Layout l = textView.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            Log.e("amir", "the text is : " + textView.getText().toString());
            Log.e("amir", "ellipes size is : " + String.valueOf(l.getEllipsisCount(lines - 1)));
            if (lines > 0) {
                if (l.getEllipsisCount(lines - 1) > 0) {
                    Log.e("amir", "we have two line address ... ");
                    String[] list = textView.getText().toString().split(" ");
                    Log.e("amir", "index one is : " + list[0]);
                    return true;
                }
            }
        }
        return false;
    }

    public static void customOKDialog(Activity activity, String title, String body, Drawable image){
        CustomOkAlert alert = new CustomOkAlert(activity, title, body, image);
        alert.show();
    }

    public static void showOneTimeFamilyDialog(Activity activity){
        // The flag is written right after the dialog is shown, not on dismissal, so later calls
        // skip the notice even if the user never read it.
        if(!YDatabase.contains("oneTimeAlert")) {
            customOKDialog(activity, "سرویس خانواده",
                    activity.getResources().getString(R.string.family_alert),
                    activity.getResources().getDrawable(R.drawable.family_alert));
            YDatabase.put("oneTimeAlert", true);
        }
    }
}
