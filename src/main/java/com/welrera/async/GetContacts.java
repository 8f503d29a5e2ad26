/*
 * Fetches contact details with GetContactDetails on a background thread. Each column named in KEYS
 * is copied from the first row of NewDataSet into the preferences under the same name. Nothing
 * calls back: the task always returns "1", and any failure only prints a stack trace.
 */
package com.welrera.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Stores the company's contact details from GetContactDetails in the preferences, each under its
 * column name.
 */
public class GetContacts extends AsyncTask<String, String, String> {

    /**
     * These strings serve both as the reply's column names and as the preference keys, so readers
     * of these preferences use the same strings.
     */
    private static final String[] KEYS = {"MobileNo1", "MobileNo2", "EmailId", "BookingNo1", "BookingNo2", "email", "marquee"};

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public GetContacts(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        PreferenceUtils utils = new PreferenceUtils(context);
        SoapObject request = new SoapObject(Constants.LINK, "GetContactDetails");
        try {
            SoapObject result = Functions.loadServiceObjectViewing(request, "GetContactDetails");
            // A reply with no rows carries no NewDataSet, and then no preference changes.
            if (result.hasProperty("NewDataSet")) {
                SoapObject row = (SoapObject) ((SoapObject) result.getProperty("NewDataSet")).getProperty(0);
                for (String key : KEYS) {
                    // A .NET DataSet leaves out a column whose value is null.
                    if (row.hasProperty(key)) {
                        // Columns absent from the reply keep whatever value was stored before,
                        // since nothing is removed.
                        utils.setPrefrences(key, row.getProperty(key).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1";
    }
}
