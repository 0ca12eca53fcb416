/*
 * Shows the user's transaction history in a ListView. yCreate finds the list, makes a
 * TransactionAdapter over the transactions field and then calls loadData. loadData asks
 * Api.showTransactions for the history and turns each element of the response's "data" array into
 * a Transaction in that field. The adapter is attached to the list only after a successful
 * response.
 */
package ir.torrafen.itaxi.activity;

import android.os.Bundle;
import android.widget.ListView;

import ir.torrafen.itaxi.R;
import ir.torrafen.itaxi.adapter.TransactionAdapter;
import ir.torrafen.itaxi.model.Transaction;
import ir.torrafen.itaxi.util.Api;
import ir.torrafen.itaxi.util.ApiCleanCallback;
import ir.yooneskh.yutil.YActivity;
import ir.yooneskh.yutil.YToaster;
import ir.yooneskh.yutil.json.YJsonArray;
import ir.yooneskh.yutil.json.YJsonObject;

import java.util.ArrayList;

public class TransactionActivity extends YActivity {

   ListView listView;
   TransactionAdapter adapter;
   /**
    * The list given to the adapter in yCreate and filled in loadData. It is never cleared, so each
    * call to loadData appends the whole response again.
    */
   ArrayList<Transaction> transactions = new ArrayList<>();

   @Override
   protected void onCreate (Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_transaction);

      ySetupToolbar();
      setTitle("گردش مالی");
      yShowUpArrow();


      yCreate();
   }

   public void yCreate () {
      listView = (ListView) findViewById(R.id.list_view);
      adapter = new TransactionAdapter(self, transactions);

      loadData();
   }

   public void loadData () {
      // The loading indicator shown here is hidden again in complete().
      yShowLoading();

      Api.showTransactions(self, new ApiCleanCallback(self) {
         @Override
         public void onNoInternet () {}

         @Override
         public void onNetworkError () {

         }

         @Override
         public void onError (String result, int responseCode) {
            YToaster.shortToast(self, getString(R.string.problem_retry));
         }

         @Override
         public void success (String result) {
            YJsonObject json = new YJsonObject(result);
            if (json != null && json.getBoolean("success")) {
               YJsonArray data = json.getYJsonArray("data");
               // Each element needs "description", an integer "amount", a boolean "settled" and a
               // nested "jalali" object, whose "date" string becomes the transaction date.
               for (int i = 0; i < data.getLength(); i++) {
                  YJsonObject object = data.getYJsonObject(i);
                  YJsonObject jalali = object.getYJsonObject("jalali");
                  Transaction transaction = new Transaction(object.getString("description"), jalali.getString("date"), object.getInteger("amount"), object.getBoolean("settled"));
                  transactions.add(transaction);
               }
               // The adapter is set only on success. After a failure the list has no adapter and
               // stays empty.
               listView.setAdapter(adapter);
            }
         }

         @Override
         public void complete () {
            self.yHideLoading();
         }
      });

   }
}
