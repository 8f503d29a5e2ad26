/*
 * Verifies a one-time code for the mobile number kept in preferences and then logs the user in,
 * with each server exchange done as a SOAP call inside an AsyncTask. Tapping the register card
 * reads the entered code and runs SendOTP. A "true" reply stores the password field and starts
 * LoginKEK, which either shows an alert or creates the session and opens MainActivity. The resend
 * link runs ResendOtp, and the edit link goes back to Register. Replies are '~'-separated strings
 * whose first field picks the branch, and the tasks share the activity's preferences, context,
 * entered code and loading indicator.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.irvingryan.VerifyCodeView;
import com.welrera.blur.BlurBehind;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click listener for its own edit, resend and register controls, which onClick tells
 * apart by view id.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener
{
    VerifyCodeView pinview;
    TextView edit_number, resend_otp, label, regnew;
    AVLoadingIndicatorView avLoadingIndicatorView;
    Context context;
    Typeface type1;
    PreferenceUtils utils;
    LinearLayout forSnack;
    CardView btn_register;
    /**
     * Set from the pin view on submit before SendOTP starts, because the task reads it on its
     * worker thread.
     */
    String OTP;
    /**
     * Holds the current instance from onCreate until onDestroy clears it, so the static reference
     * does not outlive the activity.
     */
    private static OTPActivity ins;

    SessionManager sm;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ins = this;
        context = this;
        utils = new PreferenceUtils(context);
        sm = new SessionManager(context);
        // Gives the screen the shared BlurBehind background at alpha 65 under a black filter,
        // before any view is looked up.
        BlurBehind.getInstance()
                .withAlpha(65)
                .withFilterColor(Color.parseColor("#000000"))
                .setBackground(this);
        forSnack = findViewById(R.id.forSnack);
        // SplashScreen adds this extra. Its value is never read; only its presence swaps in the
        // otr_bg drawable.
        if (getIntent().hasExtra("otpbg"))
        {
            forSnack.setBackgroundResource(R.drawable.otr_bg);
        }
        // Register passes the server's message in this extra, and it is shown once as a cookie bar
        // on arrival.
        if (getIntent().hasExtra("message"))
        {
            Intent intent = getIntent();
            Functions.CookieBar(context, intent.getExtras().getString("message"));
        }
        // Loaded from assets once and applied to the five text views below.
        type1 = Typeface.createFromAsset(getAssets(), "CALIST.TTF");
        pinview = findViewById(R.id.pinview);
        edit_number = findViewById(R.id.Edit_number);
        edit_number.setOnClickListener(this);
        edit_number.setTypeface(type1);
        resend_otp = findViewById(R.id.Resend_Otp);
        resend_otp.setTypeface(type1);
        resend_otp.setOnClickListener(this);
        label = findViewById(R.id.label);
        regnew = findViewById(R.id.labelm);
        regnew.setTypeface(type1);
        label.setTypeface(type1);
        avLoadingIndicatorView = findViewById(R.id.avi);
        TextView tv = findViewById(R.id.register);
        btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tv.setTypeface(type1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ins = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.Edit_number:
                startActivity(new Intent(context, Register.class));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
            case R.id.Resend_Otp:
                // No connectivity check here; ResendOtp does its own check on the worker thread.
                new ResendOtp().execute();
                break;
            case R.id.btn_register:
                OTP = pinview.getText();
                // Only emptiness is checked, so a partly typed code is still sent and the server
                // decides.
                if (OTP.isEmpty())
                {
                    Functions.BuildSnake(context, forSnack, "Please Enter OTP");
                }
                else
                {
                    if (Functions.isOnline(context))
                    {
                        new SendOTP().execute();
                    }
                    else
                    {
                        Toast.makeText(context, "Please Check Your Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Empty body with no super call, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * Checks the entered code against the stored mobile number through CheckClientOTP and branches
     * on the reply.
     */
    private class SendOTP extends AsyncTask<String, String, String>
    {
        String regresponse;
        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Connectivity is checked again on the worker thread. When offline, regresponse stays
            // null, which onPostExecute reports through its catch.
            if (Functions.isOnline(context))
            {
                SoapObject request = new SoapObject(Constants.LINK, "CheckClientOTP");
                request.addProperty("Mobile", "" + utils.getPrefrence(Constants.KEY_MOBILNO, ""));
                request.addProperty("Otp", "" + OTP);
                try
                {
                    regresponse = Functions.loadServiceViewing(request, "CheckClientOTP");
                }
                catch (IOException | XmlPullParserException e1)
                {
                    e1.printStackTrace();
                }
            }
            else
            {
                error = true;
            }
            // The returned value is constant; onPostExecute reads the reply from regresponse
            // instead.
            return "1";
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // For a reply such as "true~msg~abc", field 2 "abc" becomes the stored password
                // that LoginKEK sends next. A "true" reply with fewer than three fields throws and
                // ends in the catch.
                if (regresponse.split("~")[0].equals("true"))
                {
                    // Setting KEY_IS_FIRST back to true clears the pending state that Register set
                    // to false, so SplashScreen stops routing launches here.
                    utils.setPrefrences(Constants.KEY_IS_FIRST, true);
                    utils.setPrefrences(Constants.PASS, regresponse.split("~")[2]);
                    new LoginKEK().execute();
                }
                else if (regresponse.split("~")[0].equals("false"))
                {
                    Functions.BuildSnake(context, forSnack, regresponse.split("~")[1]);
                }
                else
                {
                    Functions.BuildSnake(context, forSnack, regresponse);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // No reply (a failed call) or one without its fields.
                Functions.BuildSnake(context, forSnack, "something went wrong");
            }
            // Hidden on every path, success included, so LoginKEK then runs with no indicator
            // shown.
            avLoadingIndicatorView.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server to send a new code to the stored mobile number.
     */
    @SuppressLint("StaticFieldLeak")
    private class ResendOtp extends AsyncTask<String, String, String>
    {
        String regresponse;
        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (Functions.isOnline(context))
            {
                SoapObject request = new SoapObject(Constants.LINK, "ResendOTP");
                request.addProperty("MobileNo", "" + utils.getPrefrence(Constants.KEY_MOBILNO, ""));
                Log.e("resend_request", request.toString());
                try
                {
                    regresponse = Functions.loadServiceViewing(request, "ResendOTP");
                    Log.e("login_response", regresponse);
                }
                catch (IOException | XmlPullParserException e1)
                {
                    e1.printStackTrace();
                }
            }
            else
            {
                error = true;
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // For "ok~Code sent" the toast shows "Code sent". A bare "ok" throws on index 1,
                // and any other first field shows the generic failure.
                if (regresponse.split("~")[0].equals("ok"))
                {
                    Toast.makeText(context, regresponse.split("~")[1], Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
            }
            avLoadingIndicatorView.setVisibility(View.GONE);
        }

    }

    /**
     * Logs in with the stored mobile number, the password saved by SendOTP, the device type,
     * Functions.getUniqueId and the stored KEY_REGID value.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoginKEK extends AsyncTask<String, String, String>
    {
        String regresponse;
        boolean error = false;

        /**
         * This task has no onPreExecute, so it never shows or hides the loading indicator.
         */
        @Override
        protected String doInBackground(String... params)
        {
            if (Functions.isOnline(context))
            {
                SoapObject request = new SoapObject(Constants.LINK, "CheckLoginDetailNew");
                request.addProperty("Mobile", "" + utils.getPrefrence(Constants.KEY_MOBILNO, ""));
                request.addProperty("Password", "" + utils.getPrefrence(Constants.PASS, ""));
                request.addProperty("DeviceType", "android");
                request.addProperty("Mac", "" + Functions.getUniqueId(context));
                request.addProperty("DeviceToken", "" + utils.getPrefrence(Constants.KEY_REGID, ""));
                try
                {
                    regresponse = Functions.loadServiceViewing(request, "CheckLoginDetailNew");
                    Log.e("login_response", regresponse);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            else
            {
                error = true;
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                // Only the first field is lowercased for the comparison, so "TRUE" also matches;
                // the later fields are read from the reply as received.
                if (regresponse.toLowerCase().split("~")[0].equals("true"))
                {
                    // Field 2 must parse as an integer, or the catch runs. For "true~x~2~Note", 2
                    // is below 3, so an alert shows "Note" with BookingNo1. For "true~x~3", the
                    // session is created and MainActivity opens.
                    int isLocked = Integer.parseInt(regresponse.split("~")[2]);
                    if (isLocked < 3)
                    {
                        // The cast holds because onCreate set context to this activity.
                        Functions.PostAlert((Activity) context, regresponse.split("~")[3], isLocked, true, utils.getPrefrence("BookingNo1", ""));
                    }
                    else
                    {
                        // The session is built from the same stored values that were just sent to
                        // the server, before this screen closes.
                        sm.createLoginSession(utils.getPrefrence(Constants.KEY_MOBILNO, ""), utils.getPrefrence(Constants.PASS, ""));
                        startActivity(new Intent(context, MainActivity.class));
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        finish();
                    }
                }
                else if (regresponse.toLowerCase().split("~")[0].equals("false"))
                {
                    Functions.CookieBar(context, regresponse.split("~")[1]);
                }
                else
                {
                    Functions.CookieBar(context, regresponse);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Functions.CookieBar(context, "something went wrong");
            }
        }

    }
}
