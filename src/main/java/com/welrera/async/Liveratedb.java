package com.welrera.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.welrera.database.MasterDatabase;
import com.welrera.models.SymbolModel;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;

import org.ksoap2.serialization.SoapObject;

/**
 * Saves the GetLiveRates rows in symbol_table, marking each bid and ask up, down or eq against
 * the stored one, tells the rate screens through the "updateLiveRates" broadcast, and runs again
 * every two seconds.
 */
public class Liveratedb extends AsyncTask<String, String, String> {

    private static final long REPEAT_DELAY = 2000L;

    /** True while the loop runs: a start then adds no second loop. */
    public static boolean looping;

    private Context context;

    public Liveratedb(Context context) {
        // The task repeats for as long as the app runs, so it keeps the application, not a screen.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        if (looping) {
            cancel(false);
        }
        looping = true;
    }

    @Override
    protected String doInBackground(String... params) {
        SoapObject request = new SoapObject(Constants.LINK, "GetLiveRates");
        try {
            SoapObject result = Functions.loadServiceObjectViewing(request, "GetLiveRates");
            if (result.hasProperty("NewDataSet")) {
                SoapObject rows = (SoapObject) result.getProperty("NewDataSet");
                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    Object row = rows.getProperty(i);
                    if (row instanceof SoapObject) {
                        SymbolModel model = new SymbolModel((SoapObject) row);
                        String id = model.getSymbolId();
                        model.setBidStatus(compare(MasterDatabase.getValue(id, "Bid"), model.getBid()));
                        model.setAskStatus(compare(MasterDatabase.getValue(id, "Ask"), model.getAsk()));
                        MasterDatabase.addSymbolData(model);
                    }
                }
            }
            MasterDatabase.manageOldRecords(MasterDatabase.SYMBOL_TABLE);
            context.sendBroadcast(new Intent("updateLiveRates"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                looping = false;
                new Liveratedb(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, REPEAT_DELAY);
    }

    /**
     * "up" or "down" when both values are numbers and the new one is higher or lower, else "eq".
     */
    private static String compare(String old, String now) {
        try {
            double o = Double.parseDouble(old);
            double n = Double.parseDouble(now);
            if (n > o) {
                return "up";
            }
            if (n < o) {
                return "down";
            }
        } catch (Exception e) {
            // nothing stored, or not a number
        }
        return "eq";
    }
}
