/*
 * Backs a list view of destination points held in an in-memory list that starts empty. getView
 * fills each row with its label, address and buttons. A row's delete button removes its point and
 * then asks the running MapsActivity to recompute the price and redraw the destination markers.
 * Callers fill the list through getDestinationPoints and need notifyDataSetChanged to redraw.
 * Constructor flags decide whether rows can be deleted and whether the address may span several
 * lines.
 */
package ir.torrafen.itaxi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.activity.MapsActivity;
import ir.torrafen.itaxi.model.DestinationPoint;
import ir.yooneskh.yutil.YToaster;

import java.util.ArrayList;

public class DestinationsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    int baseLayout;
    boolean deleteAble;
    /**
     * Public and overwritten by the constructor; false lets the address wrap to three lines and
     * hides the show-more icon.
     */
    public boolean singleLineText = false;

    ArrayList<DestinationPoint> destinationPoints;

    public DestinationsAdapter(Context context, int baseLayout, boolean deleteAble, boolean singleLineText) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.baseLayout = baseLayout;
        destinationPoints = new ArrayList<>();
        this.deleteAble = deleteAble;
        this.singleLineText = singleLineText;
    }

    /**
     * Returns the live backing list, not a copy, so additions made through it show only after
     * notifyDataSetChanged.
     */
    public ArrayList<DestinationPoint> getDestinationPoints() {
        return destinationPoints;
    }

    @Override
    public int getCount() {
        return destinationPoints.size();
    }

    @Override
    public Object getItem(int i) {
        return destinationPoints.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes after an earlier item is deleted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View content;
        if (view == null) {
            content = layoutInflater.inflate(baseLayout, viewGroup, false);
            // The click listener is attached once per inflated row. It deletes the position held
            // in the button's tag, and that tag is refreshed on every bind, so a recycled row
            // deletes its current item.
            if (deleteAble)
                content.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDestination((Integer) view.getTag());
                    }
                });
            else
                content.findViewById(R.id.deleteButton).setVisibility(View.GONE);
        } else
            content = view;

        // With three points, position 1 gets the label followed by " 2: "; a single point gets the
        // label with no number.
        String title = "مقصد" + (destinationPoints.size() > 1 ? " " + (i + 1) : "") + ": ";
        TextView destinationTitle = (TextView) content.findViewById(R.id.destinationListText);
        destinationTitle.setText(title);
        final TextView textView = (TextView) content.findViewById(R.id.text);
        textView.setText(destinationPoints.get(i).getAddress());
        ImageView passengerDestinationShowMore = (ImageView) content.findViewById(R.id.passengerDestinationShowMore);
        // Shows the full address as a centred long toast, for rows where the single-line text is
        // cut off.
        passengerDestinationShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YToaster.longToastCenter(context, textView.getText().toString());
            }
        });

        if (singleLineText==false){
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(false);
            passengerDestinationShowMore.setVisibility(View.GONE);
            textView.setMaxLines(3);

        }

        // A sole destination cannot be removed, so the button is hidden while the list holds one
        // item; a false deleteAble then hides it in every case.
        if (destinationPoints.size() == 1)
            content.findViewById(R.id.deleteButton).setVisibility(View.GONE);
        else
            content.findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
        if (deleteAble) {
            content.findViewById(R.id.deleteButton).setTag(i);
        } else {
            content.findViewById(R.id.deleteButton).setVisibility(View.GONE);
        }
        return content;
    }

    /**
     * Removes the point and refreshes the list, then has MapsActivity.thisActivity recompute the
     * price and redraw the markers, so that static activity reference must be set whenever a row
     * can be deleted.
     */
    private void deleteDestination(int position) {
        destinationPoints.remove(position);
        notifyDataSetChanged();
        MapsActivity.thisActivity.getPriceV2();
        MapsActivity.thisActivity.redrawDestinationsMarkers();
    }

}
