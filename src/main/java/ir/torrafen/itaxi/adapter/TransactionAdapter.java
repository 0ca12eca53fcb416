package ir.torrafen.itaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.model.Transaction;

import java.util.ArrayList;

/**
 * Renders transaction rows: description, date, amount and whether it is settled. The list passed
 * in is held as is, not copied, so entries added to it show after the adapter is set or notified.
 */
public class TransactionAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Transaction> data;

    public TransactionAdapter(Context context, ArrayList<Transaction> data) {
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
        if (convertView != null)
            view = convertView;
        else
            view = inflater.inflate(R.layout.transaction_item, parent, false);

        Transaction transaction = data.get(position);
        ((TextView) view.findViewById(R.id.transactionDescription)).setText(transaction.description);
        ((TextView) view.findViewById(R.id.transactionDate)).setText(transaction.date);
        // The amount is already text, e.g. "1500" shows as "1500  تومان".
        ((TextView) view.findViewById(R.id.transactionAmount)).setText(transaction.amount + "  تومان");
        ((TextView) view.findViewById(R.id.transactionSettled)).setText(transaction.settled ? "تسویه شده" : "تسویه نشده");

        return view;
    }
}
