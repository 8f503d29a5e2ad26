/*
 * Collects a name, mobile number and city, checks them, and registers the client through a
 * ClientRegistrationDetails SOAP call in RegisterKEK. An "ok" reply stores the client id, the code
 * and the mobile number and marks verification as pending. The screen is then blurred and control
 * passes to OTPActivity, together with the server's message. A "notok" reply or any other text is
 * shown in a snackbar on forSnack. onPost, the DeviceToken listener callback, opens MainActivity
 * directly.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.async.DeviceToken;
import com.welrera.blur.BlurBehind;
import com.welrera.blur.OnBlurCompleteListener;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.wang.avi.AVLoadingIndicatorView;

import org.ksoap2.serialization.SoapObject;

public class Register extends AppCompatActivity implements DeviceToken.OnPostListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    AppCompatEditText name, contact, city;
    /**
     * register fills these on the UI thread, and RegisterKEK later reads them on its worker
     * thread. regresponse holds the latest server reply.
     */
    String NAME, CONTACT, CITY, regresponse;

    AVLoadingIndicatorView avLoadingIndicatorView;
    TextView Note;
    Context context;
    PreferenceUtils utils;
    LinearLayout forSnack;
    CardView btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rigester);

        context = this;
        utils = new PreferenceUtils(context);
        forSnack = findViewById(R.id.forSnack);
        Note = findViewById(R.id.Note);
        name = findViewById(R.id.name);
        contact = findViewById(R.id.contact);
        city = findViewById(R.id.city);
        avLoadingIndicatorView = findViewById(R.id.avi);
        btn_register = findViewById(R.id.btn_register);
    }

    /**
     * Fields are checked in order and only the first failure is reported. For example, a trimmed
     * contact of 9 characters gets the mobile message even when the city is also empty; 10 or more
     * characters pass.
     */
    public void register(View v)
    {
        NAME = name.getText().toString().trim();
        CONTACT = contact.getText().toString().trim();
        CITY = city.getText().toString().trim();
        if (NAME.isEmpty())
        {
            Functions.BuildSnake(context, forSnack, "Please Enter Your Name");
        }
        else if (CONTACT.length() < 10)
        {
            Functions.BuildSnake(context, forSnack, "Please Enter Valid Mobile Number");
        }
        else if (CITY.isEmpty())
        {
            Functions.BuildSnake(context, forSnack, "Please Enter City");
        }
        else
        {
            // Connectivity is checked here and again inside the task.
            if (Functions.isOnline(context))
            {
                new RegisterKEK().execute();
            }
            else
            {
                Toast.makeText(context, "Please Check Your Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * DeviceToken.OnPostListener callback: it opens MainActivity and closes this screen.
     */
    @Override
    public void onPost()
    {
        startActivity(new Intent(context, MainActivity.class));
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class RegisterKEK extends AsyncTask<String, String, String>
    {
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
                SoapObject request = new SoapObject(Constants.LINK, "ClientRegistrationDetails");
                request.addProperty("Name", "" + NAME);
                request.addProperty("MobileNo", "" + CONTACT);
                // Email and password are sent as a single space rather than omitted.
                request.addProperty("Email", " ");
                request.addProperty("City", "" + CITY);
                request.addProperty("Password", " ");
                request.addProperty("Mac", "" + Functions.getUniqueId(context));
                Log.e("request", request.toString());
                try
                {
                    regresponse = Functions.loadServiceViewing(request, "ClientRegistrationDetails");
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
            // Returning regresponse makes s the same reply. It is null when offline or when the
            // call threw, so s.split then lands in the catch.
            return regresponse;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            try
            {
                if (s.split("~")[0].equals("ok"))
                {
                    // KEY_IS_FIRST false marks the number as awaiting its code. On later online
                    // launches SplashScreen then opens OTPActivity, until SendOTP sets the flag
                    // back to true.
                    utils.setPrefrences(Constants.KEY_IS_FIRST, false);
                    // For "ok~M~A~B", A is stored as the client id, B as the code, and M is passed
                    // to OTPActivity as its "message" extra.
                    utils.setPrefrences(Constants.KEY_CLINTID, regresponse.split("~")[2]);
                    utils.setPrefrences(Constants.KEY_OTP, regresponse.split("~")[3]);
                    utils.setPrefrences(Constants.KEY_MOBILNO, CONTACT);
                    // The next screen starts only after the blur completes. The indicator is left
                    // visible on this path because the activity then finishes.
                    BlurBehind.getInstance().execute((Activity) context, new OnBlurCompleteListener()
                    {
                        @Override
                        public void onBlurComplete()
                        {
                            startActivity(new Intent(context, OTPActivity.class).putExtra("message", regresponse.split("~")[1]));
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            finish();
                        }
                    });
                }
                else if (s.split("~")[0].equals("notok"))
                {
                    Functions.BuildSnake(context, forSnack, s.split("~")[1]);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
                else
                {
                    Functions.BuildSnake(context, forSnack, regresponse);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // No reply (a failed call) or one without its fields.
                Functions.BuildSnake(context, forSnack, "something went wrong");
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Unlike OTPActivity, back works here and leaves with the fade transition.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
