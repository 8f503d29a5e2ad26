/*
 * Lists the symbols MasterDatabase returns for "mcx" in the main section and for "comex" in the
 * future section, hiding each section while it is empty. The rows load once in onCreate and again
 * on every updateLiveRates broadcast. Each load reads the database off the UI thread and hands its
 * own lists over in onPostExecute, along with the time shown. The refresh button fetches nothing
 * and only briefly shows the refreshing state. Back closes an open drawer or opens Home.
 */
package com.welrera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.adapters.MainAdapter;
import com.welrera.database.MasterDatabase;
import com.welrera.models.SymbolModel;
import com.welrera.ui.NonScrollListView;
import com.welrera.utils.Functions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;

/*Live Rate*/
public class Liverate extends MainActivity {

    NonScrollListView main_products,future_products;
    ArrayList<SymbolModel> mainProducts, futureProducts;
    MainAdapter mainAdapter,futureAdapter;
    TextView refresshh,last_updated;
    LinearLayout main_layout,future_layout;
    AVLoadingIndicatorView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Inflates into MainActivity's frame_container; context is set next because the adapters
        // below take it.
        inflater.inflate(R.layout.activity_liverates, frame_container);
        context = this;



        mainProducts = new ArrayList<>();
        futureProducts = new ArrayList<>();

        // The receiver is a field, so it exists before this call; onDestroy unregisters it.
        registerReceiver(updateLiveRates, new IntentFilter("updateLiveRates"));

        refresshh= findViewById(R.id.refresshh);
        last_updated= findViewById(R.id.last_updated);
        loading = findViewById(R.id.loading);

        main_layout = findViewById(R.id.main_layout);
        main_products = findViewById(R.id.main_products);
        main_products.setFocusable(false);
        mainAdapter = new MainAdapter(context, mainProducts);
        main_products.setAdapter(mainAdapter);

        future_layout = findViewById(R.id.future_layout);
        future_products = findViewById(R.id.future_products);
        future_products.setFocusable(false);
        futureAdapter = new MainAdapter(context, futureProducts);
        future_products.setAdapter(futureAdapter);

        // This is the first load; later ones come only from the broadcast.
        new UpdateData().execute();
    }

    private class UpdateData extends AsyncTask<String, String, String> {
        // This load's own rows, handed to the screen on the UI thread.
        ArrayList<SymbolModel> main, future;

        public UpdateData() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                main = new ArrayList<>();
                future = new ArrayList<>();
                // Both lists are created before either query, so a throwing query leaves them
                // empty or partly filled but never null. onPostExecute relies on this because it
                // has no try.
                main.addAll(MasterDatabase.getSymbols("mcx"));
                future.addAll(MasterDatabase.getSymbols("comex"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);
                mainProducts = main;
                futureProducts = future;
                CharSequence s = DateFormat.format("HH:mm:ss", new Date().getTime());
                last_updated.setText("Last Updated On\n"+s);
                // An empty result hides the section without refilling, so the adapter keeps its
                // previous rows while the section is hidden.
                if(mainProducts.size()>0) {
                    mainAdapter.refill(mainProducts);
                    main_layout.setVisibility(View.VISIBLE);
                }else
                    main_layout.setVisibility(View.GONE);

                if(futureProducts.size()>0) {
                    futureAdapter.refill(futureProducts);
                    future_layout.setVisibility(View.VISIBLE);
                }else
                    future_layout.setVisibility(View.GONE);
        }
    }

    /**
     * When online, this only changes the label and spinner for 500 ms and starts no load, so rows
     * change only on the next broadcast.
     */
    public void refresh(View view) {
        if(Functions.isOnline(context)) {
            refresshh.setText("Refreshing..");
            loading.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresshh.setText("Refresh");
                    loading.setVisibility(View.GONE);
                }
            }, 500);
        }else{
            Toast.makeText(getApplicationContext(),"please check your internet connection..",Toast.LENGTH_SHORT).show();
        }
    }


    private BroadcastReceiver updateLiveRates = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            new UpdateData().execute();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            // This throws for a receiver that is not registered, so the failure is logged and
            // ignored.
            unregisterReceiver(updateLiveRates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does not call super, so back never finishes this screen itself: it resets selectedPos to 0,
     * then closes an open drawer or starts Home with a fade.
     */
    public void onBackPressed() {
        selectedPos =0;
        if (mDrawerLayout.isDrawerOpen(drawar_layout)) {
            mDrawerLayout.closeDrawer(drawar_layout);
        } else {
            startActivity(new Intent(context, Home.class));
            overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        }
    }
}
