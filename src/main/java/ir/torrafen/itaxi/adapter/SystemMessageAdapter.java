/*
 * A ListView adapter over a list of SystemMessage: count and item come straight from that list,
 * the row position serves as the id, and getView fills a recycled or newly inflated row from the
 * message at that position.
 */
package ir.torrafen.itaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.SystemMessage;

import java.util.ArrayList;

/**
 * Renders system message rows: title, date and body. The list passed in is held as is, not copied.
 */
public class SystemMessageAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<SystemMessage> data;

    public SystemMessageAdapter(Context context, ArrayList<SystemMessage> data) {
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
        // A recycled row already has the layout, so only its texts are set again; every row sets
        // all three, so no text from an earlier message is left behind.
        if (convertView != null)
            view = convertView;
        else
            view = inflater.inflate(R.layout.system_message_item, parent, false);

        SystemMessage message = data.get(position);
        ((TextView) view.findViewById(R.id.messageTitle)).setText(message.title);
        ((TextView) view.findViewById(R.id.messageDate)).setText(message.date);
        ((TextView) view.findViewById(R.id.messageBody)).setText(message.body);

        return view;
    }
}
