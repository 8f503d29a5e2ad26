/*
 * Shows four rate sections on the home screen: gold and local bullion rows from the SOAP call
 * GetGoldRates, RTGS rows from GetDataRtgs, and spot symbols read from MasterDatabase. onCreate
 * binds each list view to an adapter over an empty list. When online it starts the two web fetches
 * in parallel, and it always starts the database load. Later updates come from refresh, from the
 * updateLiveRates broadcast, and from the RTGS task starting itself again after each result. Each
 * task fills lists of its own and hands them over in onPostExecute, where the adapter is refilled
 * and the section is hidden while empty. A handler loop also checks stored preferences every six
 * seconds for an alert that shows once.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.adapters.GoldratesAdapter;
import com.welrera.adapters.LocalbullionAdapter;
import com.welrera.adapters.RtgsAdapted;
import com.welrera.adapters.SpotAdapter;
import com.welrera.database.MasterDatabase;
import com.welrera.models.GoldrateModel;
import com.welrera.models.RtgsModel;
import com.welrera.models.SymbolModel;
import com.welrera.ui.NonScrollGridView;
import com.welrera.ui.NonScrollListView;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/*HomeScreen*/
public class Home extends MainActivity {

    TextView refresshh, last_updated;
    NonScrollGridView gold_products, local_products;
    ArrayList<GoldrateModel> goldrateproduct, localrate;
    NonScrollListView rtgs_products, spot_products;
    /**
     * Drives the repeating alert check; onDestroy needs this same handler and runnable to remove
     * it.
     */
    Handler handler;
    Runnable r;
    AVLoadingIndicatorView loading;
    LinearLayout gold_rate_layout, local_rate_layout, spot_rate_layout, rtgs_rate_layout;
    GoldratesAdapter goldAdapter;
    LocalbullionAdapter localAdapter;
    RtgsAdapted rtgsAdapter;
    SpotAdapter spotAdapter;
    ArrayList<RtgsModel> rtgsrate;
    ArrayList<SymbolModel> spotProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the screen into frame_container, which MainActivity supplies, so this content
        // sits inside the parent's layout.
        inflater.inflate(R.layout.activity_home, frame_container);

        // context is the parent's field; the adapters, the tasks and the alert loop all read it,
        // so it must be set before any of them.
        context = this;
        goldrateproduct = new ArrayList<>();
        localrate = new ArrayList<>();
        rtgsrate = new ArrayList<>();
        spotProducts = new ArrayList<>();

        // Each updateLiveRates broadcast reloads only the spot section from the database; the
        // gold, local and RTGS sections are untouched by it.
        registerReceiver(updateLiveRates, new IntentFilter("updateLiveRates"));

        refresshh= findViewById(R.id.refresshh);
        last_updated= findViewById(R.id.last_updated);
        loading = findViewById(R.id.loading);
        gold_rate_layout = findViewById(R.id.gold_rate_layout);
        gold_products = findViewById(R.id.gold_products);
        gold_products.setFocusable(false);
        // Adapters start on empty lists; every later update goes through refill with a list the
        // task built.
        goldAdapter = new GoldratesAdapter(context, goldrateproduct);
        gold_products.setAdapter(goldAdapter);

        local_rate_layout = findViewById(R.id.local_rate_layout);
        local_products = findViewById(R.id.local_products);
        local_products.setFocusable(false);
        localAdapter = new LocalbullionAdapter(context, localrate);
        local_products.setAdapter(localAdapter);

        rtgs_rate_layout = findViewById(R.id.rtgs_rate_layout);
        rtgs_products = findViewById(R.id.rtgs_products);
        rtgs_products.setFocusable(false);
        rtgsAdapter = new RtgsAdapted(context, rtgsrate);
        rtgs_products.setAdapter(rtgsAdapter);

        spot_rate_layout = findViewById(R.id.spot_rate_layout);
        spot_products = findViewById(R.id.spot_products);
        spot_products.setFocusable(false);
        spotAdapter = new SpotAdapter(context, spotProducts);
        spot_products.setAdapter(spotAdapter);

        // The two network fetches use the thread pool, so they run side by side instead of queuing
        // behind each other on the default serial executor. The database load needs no network and
        // runs either way.
        if(Functions.isOnline(context)) {

            new GetGoldLocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            new GetRTGSRate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        new UpdateData().execute();


        // Starts the alert loop; its first run is posted to the main thread, so it runs only after
        // onCreate returns.
        session_Dailoguebox();
    }




    /**
     * Checks every six seconds whether to show the stored alert, showing it at most once until the
     * OD preference is true again.
     */
    private void session_Dailoguebox() {
        handler = new Handler();
        r = new Runnable() {
            @Override
            public void run() {
                try {
                    // DAYS is a '~'-separated string: field 2 must parse as an integer and field 3
                    // is the alert text. For 'a~b~2~Renew soon', d is 2, so with OD still true the
                    // alert shows 'Renew soon' with 2. OD then becomes false, so later runs skip
                    // it.
                    String DAYS = utils.getPrefrence(Constants.DAYS, "");
                    int d = Integer.parseInt(DAYS.split("~")[2]);
                    // Nothing is shown when d is above 3 or when OD is false; d of 3 or less with
                    // OD true shows the alert.
                    if (d > 3 || utils.getPrefrence("OD", true) == false) {
                    } else {
                        Functions.PostAlert((Activity) context, DAYS.split("~")[3], d, true, utils.getPrefrence("BookingNo1", ""));
                        utils.setPrefrences("OD", false);
                    }

                    // The next check is scheduled only after a run that throws nothing. An empty
                    // DAYS ('' splits into one field, so index 2 fails), a short DAYS or a
                    // non-numeric field 2 ends the loop for good.
                    handler.postDelayed(this, 6000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.post(r);
    }

    /**
     * Reloads the spot symbols from the local database off the UI thread and shows them with the
     * time of the load.
     */
    private class UpdateData extends AsyncTask<String, String, String> {
        // This load's own rows, handed to the screen on the UI thread.
        ArrayList<SymbolModel> spot;

        public UpdateData() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                spot = new ArrayList<>();
                // If getSymbols throws, spot stays the empty list created above, so the section is
                // hidden and the task does not fail.
                spot.addAll(MasterDatabase.getSymbols("spot"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result string is not read; onPostExecute works from the spot field.
            return "1";
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);
            try {
                // The activity field now points at this load's list, the same one the adapter is
                // refilled with.
                spotProducts = spot;
                // The time shown is the device clock when the rows reach the screen, in 24-hour
                // form, for example 14:05:09.
                CharSequence s = DateFormat.format("HH:mm:ss", new Date().getTime());
                last_updated.setText("Last Updated On\n"+s);
                spotAdapter.refill(spotProducts);
                spot_rate_layout.setVisibility(spotProducts.size()>0?View.VISIBLE:View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts both web fetches but does not reload the spot section. Offline, nothing starts and
     * only a toast is shown.
     */
    public void refresh(View view) {
        if(Functions.isOnline(context)) {
            new GetGoldLocal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            new GetRTGSRate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            Toast.makeText(getApplicationContext(),"please check your internet connection..",Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Registered in onCreate and unregistered in onDestroy. onReceive runs on the main thread,
     * where AsyncTask.execute has to be called.
     */
    private BroadcastReceiver updateLiveRates = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            new UpdateData().execute();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the alert loop; without this, the posted runnable would keep running against this
        // activity after it closes.
        handler.removeCallbacks(r);
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a failure here is logged and ignored.
            unregisterReceiver(updateLiveRates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /*Gold Rate*/
    @SuppressLint("StaticFieldLeak")
    private class GetGoldLocal extends AsyncTask<String, String, String> {
        // This fetch's own rows: a refresh while it runs fills lists of its own.
        ArrayList<GoldrateModel> gold, local;

        public GetGoldLocal() {

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Fresh lists are made on the UI thread before the fetch, and the activity fields are
            // pointed at them too, so the fields track this fetch's rows.
            goldrateproduct = gold = new ArrayList<>();
            localrate = local = new ArrayList<>();
            // The label and spinner stay in the refreshing state until onPostExecute resets them,
            // whatever the fetch returns.
            refresshh.setText("Refreshing..");
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {



            // Builds the GetGoldRates request with no parameters; the reply object comes from
            // Functions.loadServiceObjectViewing.
            SoapObject request = new SoapObject(Constants.LINK,
                    "GetGoldRates");
            try {
                SoapObject object = Functions.loadServiceObjectViewing(request,
                        "GetGoldRates");
                // A reply without DocumentElement leaves both lists empty, which hides both
                // sections.
                if (object.hasProperty("DocumentElement")
                        && object.getProperty("DocumentElement") != null) {
                    SoapObject resultRes = (SoapObject) object
                            .getProperty("DocumentElement");

                    if (resultRes.getPropertyCount() != 0) {
                        for (int i = 0; i < resultRes.getPropertyCount(); i++) {
                            Object property = resultRes.getProperty(i);
                            // Only SoapObject children are rows; any other child is skipped.
                            if (property instanceof SoapObject) {
                                SoapObject row = (SoapObject) property;
                                // A model is built for every row but kept only when Status reads
                                // 'true' in any letter case.
                                GoldrateModel model = new GoldrateModel(row);

                                if(row.getProperty("Status").toString().toLowerCase().equals("true")) {
                                    // SectionId '1' goes to gold and every other id goes to local.
                                    // For rows (true,1), (TRUE,2) and (false,1), gold gets one
                                    // row, local gets one, and the third is dropped.
                                    if (row.getProperty("SectionId").toString().equals("1"))
                                        gold.add(model);
                                    else
                                        local.add(model);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failing call, or a row whose Status or SectionId lookup fails, keeps the rows
                // added so far, and the post step still shows them.
                e.printStackTrace();
                Log.e("Error_GOLD",e.toString());
            }

            return "1";
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);
            try{
                goldAdapter.refill(gold);
                localAdapter.refill(local);
                // A section with no rows is hidden, so an empty or failed fetch hides sections
                // that were showing before.
                gold_rate_layout.setVisibility(gold.size()>0?View.VISIBLE:View.GONE);
                local_rate_layout.setVisibility(local.size()>0?View.VISIBLE:View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }

            // This sits outside the try, so the label and spinner reset even when refilling fails.
            refresshh.setText("Refresh");
            loading.setVisibility(View.GONE);
        }
    }

    /*RTGS Rate*/
    private class GetRTGSRate extends AsyncTask<String, String, String> {
        // This fetch's own rows, handed to the screen on the UI thread; the shown ones until it
        // has new.
        ArrayList<RtgsModel> rtgs = rtgsrate;

        public GetRTGSRate() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Checked here as well because later runs start from onPostExecute without the
            // caller's online check. Offline, rtgs stays the shown list and the poll repeats.
            if(Functions.isOnline(context)) {

                final String NAMESPACE = Constants.LINK;
                final String METHOD_NAME = "GetDataRtgs";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                try {
                    SoapObject response = Functions.loadServiceObjectViewing(request, METHOD_NAME);

                    // The list is replaced only once NewDataSet is present, so a failed call or a
                    // reply without it keeps the rows already shown.
                    if (response.hasProperty("NewDataSet") && response.getProperty("NewDataSet") != null) {
                        SoapObject resultRes = (SoapObject) response.getProperty("NewDataSet");
                        rtgs = new ArrayList<>();

                        if (resultRes.getPropertyCount() != 0) {

                            for (int i = 0; i < resultRes.getPropertyCount(); i++) {
                                Object property = resultRes.getProperty(i);
                                if (property instanceof SoapObject) {
                                    SoapObject row = (SoapObject) property;
                                    // Rows are kept only when Status reads 'true' in any letter
                                    // case; a row whose Status lookup fails ends the loop through
                                    // the catch.
                                    if(row.getProperty("Status").toString().toLowerCase().equals("true")) {
                                        RtgsModel model = new RtgsModel(row);
                                        rtgs.add(model);
                                    }
                                }
                               }
                        }
                    }
                }catch (Exception e){
                    // A failure after NewDataSet was found leaves only the rows read so far, and
                    // these then replace the shown ones.
                    e.printStackTrace();
                }


            }
            return "1";
        }

        @Override
        protected void onPostExecute(String a) {
            super.onPostExecute(a);
            try{

                // Hands the list over on the UI thread; when nothing new was fetched, this is the
                // same list already shown.
                rtgsrate = rtgs;
                rtgsAdapter.refill(rtgsrate);
                // execute uses the default serial executor, so each poll starts once the previous
                // one has posted and queues alongside any UpdateData loads. An exception in refill
                // skips the re-run and ends the chain.
                rtgs_rate_layout.setVisibility(rtgsrate.size()>0?View.VISIBLE:View.GONE);
                // Polls again while the screen lives; a destroyed one stops.
                if (!isDestroyed()) new GetRTGSRate().execute();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * After the normal back handling, finishAffinity closes this activity and the activities below
     * it in the task.
     */
    public void onBackPressed() {

        super.onBackPressed();
        finishAffinity();
    }
}
