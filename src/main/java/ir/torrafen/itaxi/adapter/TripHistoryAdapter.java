/*
 * Renders each TripHistory record as one row of a trip-history list, reusing a recycled row when
 * one is passed in. getView copies the record's fields into the row's text views and maps the
 * payment type and a zero price to fixed labels. When Config.isDriver() reports a driver, it hides
 * the driver and car sections instead of filling them.
 */
package ir.torrafen.itaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.TripHistory;
import ir.torrafen.itaxi.util.Config;

import java.util.ArrayList;

public class TripHistoryAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

    ArrayList<TripHistory> data = new ArrayList<>();

    /**
     * Keeps the caller's list itself in place of the empty initial list, so later changes to that
     * list show after notifyDataSetChanged.
     */
    public TripHistoryAdapter(Context context, ArrayList<TripHistory> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // No view holder is kept, so every bind repeats all the findViewById lookups below.
        if (convertView != null)
            view = convertView;
        else
            view = inflater.inflate(R.layout.history_list_item, parent, false);

        TextView tripIndex = (TextView) view.findViewById(R.id.trip_index);
        TextView tripDate = (TextView) view.findViewById(R.id.trip_date);
        TextView source = (TextView) view.findViewById(R.id.source);
        TextView destination = (TextView) view.findViewById(R.id.destination);
        TextView driverName = (TextView) view.findViewById(R.id.driver);
        TextView car = (TextView) view.findViewById(R.id.car);
        TextView plate00 = (TextView) view.findViewById(R.id.first);
        TextView plate01 = (TextView) view.findViewById(R.id.second);
        TextView plate02 = (TextView) view.findViewById(R.id.third);
        TextView plate03 = (TextView) view.findViewById(R.id.last);
        TextView startTime = (TextView) view.findViewById(R.id.startTime);
        TextView endTime = (TextView) view.findViewById(R.id.endTime);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView paymentType = (TextView) view.findViewById(R.id.payType_text);

        // Only the exact string "cash" selects the cash label, and any other value shows the
        // credit label. payType must not be null, because equals is called on it.
        if (data.get(position).payType.equals("cash"))
            paymentType.setText("نقدی");
        else
            paymentType.setText("اعتباری");

        RelativeLayout driverLayout = (RelativeLayout) view.findViewById(R.id.driver_layout);
        RelativeLayout carLayout = (RelativeLayout) view.findViewById(R.id.car_layout);

        tripIndex.setText(String.valueOf(data.get(position).tripNumber));
        tripDate.setText(data.get(position).date);
        source.setText(data.get(position).source);
        destination.setText(data.get(position).destination);
        startTime.setText(data.get(position).startTime);
        endTime.setText(data.get(position).endTime);
        // A price of 0 shows the free label; otherwise 15000 becomes "15000" followed by two
        // spaces and the currency word.
        if (data.get(position).price == 0)
            price.setText("رایگان!");
        else
            price.setText(String.valueOf(data.get(position).price) + "  تومان");

        // Drivers see only the trip details. For passengers the plate array must hold at least
        // four entries, one for each plate view.
        if (Config.isDriver()) {
            driverLayout.setVisibility(View.GONE);
            carLayout.setVisibility(View.GONE);

        } else {
            driverName.setText(data.get(position).driverName);
            car.setText(data.get(position).car);
            plate00.setText(String.valueOf(data.get(position).plate[0]));
            plate01.setText(String.valueOf(data.get(position).plate[1]));
            plate02.setText(String.valueOf(data.get(position).plate[2]));
            plate03.setText(String.valueOf(data.get(position).plate[3]));

        }

        return view;

    }
}
