/*
 * Loads forex rates from a SOAP service and lists them. When online, onCreate inflates the screen
 * into the inherited container and starts ForexGet. Its background step calls GetForexRates and
 * keeps only rows whose Status reads "true" in any letter case, adding them as ForexModel entries
 * to the shared forearray. Its completion step then binds that list to the non-scrolling list
 * view. If the device is offline at start, no task runs and no adapter is set.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.welrera.adapters.ForexAdapter;
import com.welrera.models.ForexModel;
import com.welrera.ui.NonScrollListView;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Currency extends MainActivity {

    Context context;
    NonScrollListView main_products;
    ForexAdapter forexAdapter;
    ArrayList<ForexModel> forearray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getLayoutInflater().inflate(R.layout.activity_forex, frame_container);
            context = this;
            main_products = findViewById(R.id.main_products);
            main_products.setFocusable(false);
            // Created before the task starts. The background thread adds to this list, and
            // onPostExecute reads it afterwards on the UI thread.
            forearray = new ArrayList<>();

        if(Functions.isOnline(context))
            {

                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // waiting behind them on the serial executor.
                new ForexGet().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
}

    public class ForexGet extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after doInBackground ends even when the call failed or returned no rows, so an
            // empty list is still bound.
            forexAdapter=new ForexAdapter(context,forearray);
            main_products.setAdapter(forexAdapter);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Connectivity is checked again here because it can change between onCreate and the
            // background run.
            if (Functions.isOnline(context)) {


                SoapObject request = new SoapObject(Constants.LINK, "GetForexRates");

                try {
                    SoapObject response = Functions.loadServiceObjectViewing(request, "GetForexRates");
                    // The rows sit as child properties of DocumentElement. A response without it
                    // leaves the list empty.
                    if (response.hasProperty("DocumentElement") && null != response.getProperty("DocumentElement")) {
                        SoapObject object = (SoapObject) response.getProperty("DocumentElement");
                       if(object.getPropertyCount()!=0){
                            for (int x = 0; x < object.getPropertyCount(); x++) {
                                Object obj = object.getProperty(x);
                                // Children that are not SoapObject rows are skipped.
                                if (obj instanceof SoapObject) {
                                    SoapObject row = (SoapObject) obj;
                                    String status=row.getProperty("Status").toString();
                                    // Example: Status "True" lowers to "true" and the row is kept;
                                    // "false" or any other text is skipped.
                                    if(status.toLowerCase().equals("true")) {
                                        ForexModel model = new ForexModel(row);
                                        forearray.add(model);
                                    }
                                }
                            }
                        }


                    }
                } catch (IOException | XmlPullParserException | NullPointerException e) {
                    e.printStackTrace();
                    Log.e("Error_rates", e.toString());
                }

            }
            // The returned value is not read by onPostExecute.
            return "1";
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // Same back handling as the other drawer screens: reset the selection index, close an open
        // drawer, otherwise open Home with a fade.
        selectedPos = 0;
        if (mDrawerLayout.isDrawerOpen(drawar_layout)) {
            mDrawerLayout.closeDrawer(drawar_layout);
        } else {

            startActivity(new Intent(context, Home.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
}
