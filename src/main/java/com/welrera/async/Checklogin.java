/*
 * Sends the saved mobile number and password, with device details, to the CheckLoginDetailNew SOAP
 * method on a background thread. It then passes the reply text to the creating context on the UI
 * thread. The reply is null when the call throws, so the listener must handle null. The context
 * given to the constructor must implement onPostListner.
 */
package com.welrera.async;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

import org.ksoap2.serialization.SoapObject;

/**
 * Checks the stored session against CheckLoginDetailNew and hands the raw reply (null on
 * failure) to the caller.
 */
public class Checklogin extends AsyncTask<String, String, String> {

    /**
     * The context passed in implements this, because onPostExecute casts to it; any other context
     * fails with ClassCastException.
     */
    public interface onPostListner {
        void onPost(String result);
    }

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public Checklogin(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        SessionManager sessionManager = new SessionManager(context);
        PreferenceUtils utils = new PreferenceUtils(context);
        SoapObject request = new SoapObject(Constants.LINK, "CheckLoginDetailNew");
        // Concatenating with "" turns a null into the text "null"; the session getters return ""
        // when nothing is stored.
        request.addProperty("Mobile", "" + sessionManager.getMobile());
        request.addProperty("Password", "" + sessionManager.getPassword());
        request.addProperty("DeviceType", "android");
        request.addProperty("Mac", "" + Functions.getUniqueId(context));
        // The device token is empty text until something has stored one under KEY_REGID.
        request.addProperty("DeviceToken", "" + utils.getPrefrence(Constants.KEY_REGID, ""));
        try {
            return Functions.loadServiceViewing(request, "CheckLoginDetailNew");
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or parse failure ends here, so the listener gets null instead of an
            // exception.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        ((onPostListner) context).onPost(result);
    }
}
