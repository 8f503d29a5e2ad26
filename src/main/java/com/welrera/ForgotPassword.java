/*
 * Requests a password reset for an email address. register, which takes a View as a click handler
 * does, first checks the address format. When the device is online it starts ForgotPassKEK, which
 * shows the loading indicator and sends the address to the ForgottPassword SOAP method on a
 * background thread. Back on the UI thread, the task hides the indicator and shows the reply's
 * message through Functions.CookieBar. The EMAIL field carries the address from the click to the
 * task.
 */
package com.welrera;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ForgotPassword extends AppCompatActivity {

    Context context;
    TextView label;
    String EMAIL;
    AppCompatEditText email;
    PreferenceUtils utils;
    AVLoadingIndicatorView avLoadingIndicatorView;
    LinearLayout forSnack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        context = this;
        utils=new PreferenceUtils(context);
        forSnack=findViewById(R.id.forSnack);
        label = findViewById(R.id.label);
        email=findViewById(R.id.email);
        avLoadingIndicatorView = findViewById(R.id.avi);

    }

    public void register(View view) {

        // Trimmed first so that spaces around an otherwise valid address do not fail the pattern
        // check.
        EMAIL = email.getText().toString().trim();

        // An empty entry also fails this match, so the same message covers both missing and
        // malformed input.
        if (!Patterns.EMAIL_ADDRESS.matcher(EMAIL).matches()) {
            Functions.BuildSnake(context,forSnack,"Please Enter your email id.");
        }

        else {

            // Connectivity is checked here before the task is started, and again inside it.
            if(Functions.isOnline(context)){
                new ForgotPassKEK().execute();
            }else {
                Toast.makeText(context, "Please Check Your Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    private class ForgotPassKEK extends AsyncTask<String, String, String> {


        /**
         * Stays null when the call throws or the device is offline; onPostExecute relies on its
         * catch block for that case.
         */
        String regresponse;
        boolean error = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);


        }

        @Override
        protected String doInBackground(String... params) {
            if (Functions.isOnline(context)) {

                SoapObject request = new SoapObject(Constants.LINK, "ForgottPassword");
                // EMAIL is set by register before the task starts, so the background thread reads
                // the value that was validated.
                request.addProperty("Email", "" + EMAIL);
                Log.e("request",request.toString());
                try {
                    regresponse = Functions.loadServiceViewing(request, "ForgottPassword");


                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();

                }


            } else {
                error = true;


            }
            return regresponse;
        }



        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The indicator is hidden before the reply is parsed, so it goes away on every
            // outcome, including errors.
            avLoadingIndicatorView.setVisibility(View.GONE);

            try {
                // When regresponse is null (offline or a failed call), this block throws into the
                // catch below, which says so.
                Log.e("login_response",regresponse);
                // "ok" can match anywhere in the reply and is case-sensitive. Example: "ok~Mail
                // sent" splits on "~" into ["ok", "Mail sent"], so "Mail sent" is shown. A reply
                // that contains "ok" but no "~" makes str[1] throw, which lands in the catch.
                if(regresponse.contains("ok")){
                    String str[]=regresponse.split("~");
                    Functions.CookieBar(context,str[1]);
                }
                else
                {
                    // Any other reply text is shown to the user as it stands.
                    Functions.CookieBar(context,regresponse);
                    error=true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Functions.CookieBar(context, "something went wrong");
            }


        }
    }
}
