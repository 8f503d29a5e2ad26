/*
 * Asks GetVersionCode on a background thread for the latest version code and tells the creating
 * context whether it is higher than the installed one. Any failure reports false, so an
 * unreachable service never prompts an update.
 */
package com.welrera.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.welrera.utils.Constants;
import com.welrera.utils.Functions;

import org.ksoap2.serialization.SoapObject;

/**
 * Tells the caller whether the service has a newer version code than this app.
 */
public class GetVersionCodeNew extends AsyncTask<String, String, Boolean> {

    public interface OnPostVersionListener {
        void onPostVersion(boolean verChecked);
    }

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public GetVersionCodeNew(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        SoapObject request = new SoapObject(Constants.LINK, "GetVersionCode");
        try {
            // The reply is trimmed before parsing, so surrounding whitespace is allowed, and text
            // that is not an integer goes to the catch. For example, a reply of "12" against
            // installed 11 gives true, and "11" gives false.
            int latest = Integer.parseInt(Functions.loadServiceViewing(request, "GetVersionCode").trim());
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return latest > current;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean newer) {
        super.onPostExecute(newer);
        ((OnPostVersionListener) context).onPostVersion(newer);
    }
}
