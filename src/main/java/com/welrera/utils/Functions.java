/*
 * Static helpers shared across screens: a network check, an empty-text check, Snackbar and
 * CookieBar messages, opening the dialer, dialogs, and the SOAP calls. Every service call goes
 * through callService, which wraps the request in a SOAP 1.1 envelope set up for a .NET service
 * and posts it to Constants.URL. loadServiceViewing returns the reply as text.
 * loadServiceObjectViewing returns a SoapObject, falling back to an empty one so callers can test
 * hasProperty without a null check. Network and parse errors are thrown to the caller.
 */
package com.welrera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.welrera.R;

import java.io.IOException;

import org.aviran.cookiebar2.CookieBar;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers: connectivity, messages, dialing, dialogs and the SOAP calls.
 */
public class Functions {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkForEmpty(String text) {
        // Only null and "" count as empty; whitespace such as " " does not.
        return text == null || text.isEmpty();
    }

    public static void BuildSnake(Context context, View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static void CookieBar(Context context, String text) {
        // The context must be an Activity, or the cast throws ClassCastException; the bar stays
        // for 5000 ms.
        CookieBar.Build((Activity) context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(text)
                .setDuration(5000)
                .show();
    }

    public static void call(Context context, String number) {
        // ACTION_DIAL fills the number into the dialer without placing the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void AlertDial(final Context context, final String number) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to call " + number + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call(context, number);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static String getUniqueId(Context context) {
        // ANDROID_ID is what the login check sends as its Mac property.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String loadServiceViewing(SoapObject request, String method) throws IOException, XmlPullParserException {
        // When the reply is a SoapObject, its toString form is returned rather than a single field
        // value.
        return callService(request, method).toString();
    }

    public static SoapObject loadServiceObjectViewing(SoapObject request, String method) throws IOException, XmlPullParserException {
        Object response = callService(request, method);
        // A reply with no rows is empty text: hand on an object without DocumentElement or NewDataSet.
        return response instanceof SoapObject ? (SoapObject) response : new SoapObject(Constants.LINK, method);
    }

    /**
     * Posts the request to Constants.URL and returns the method's Result element.
     */
    private static Object callService(SoapObject request, String method) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 qualify the parameters with the namespace, as .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // The SOAPAction header is the namespace followed by the method name, matching how each
        // request object is built.
        new HttpTransportSE(Constants.URL).call(Constants.LINK + method, envelope);
        // getResponse gives the first element of the reply body, either a primitive value or a
        // SoapObject.
        return envelope.getResponse();
    }

    /**
     * Asks for the update from the store, then closes the activity.
     */
    public static void postVersion(final Activity activity) {
        // The dialog is not cancelable, so the only way out is Update, which opens the store page
        // for this package and finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage("A new version is available, please update")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The account expiry alert, with a button to call the booking number.
     */
    public static void PostAlert(final Activity activity, String message, int days, boolean flag, final String number) {
        // flag decides whether back or a touch outside dismisses the alert; OK just closes it.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(flag)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call(activity, number);
                    }
                })
                .setNegativeButton("OK", null)
                .show();
    }
}
