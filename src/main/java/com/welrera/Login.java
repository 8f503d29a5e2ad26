/*
 * Signs a user in with a mobile number and password through the SOAP method CheckLoginDetailNew.
 * onCreate fills the contact texts and any saved credentials from preferences and shows a message
 * passed in the intent. register validates the inputs, stores them in MOBILE and PASS and starts
 * LoginKEK, which sends them with a device id and token off the UI thread. The reply is a
 * '~'-separated string whose first field decides the outcome. On success the session is created,
 * MainActivity is opened and this screen finishes; otherwise the reply's message is shown.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class Login extends AppCompatActivity {
    AppCompatEditText contact, password;
    TextView forgotpwd, label, regnew;
    CardView btn_register;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Set by register on the UI thread before LoginKEK starts; both the background call and the
     * success step read them.
     */
    String MOBILE, PASS;
    AppCompatCheckBox appCompatCheckBox;
    LinearLayout forSnack;
    Context context;
    PreferenceUtils utils;
    SessionManager sessionManager;
    TextView callon,mailll ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        utils = new PreferenceUtils(context);
        sessionManager = new SessionManager(getApplicationContext());
        forSnack = findViewById(R.id.forSnack);
        label = findViewById(R.id.label);
        callon= findViewById(R.id.callon);
        mailll= findViewById(R.id.mailll);
        // The support phone and email come from preferences; with none stored, the labels end in
        // an empty value.
        callon.setText("Having problem? Call Us - "+utils.getPrefrence("MobileNo1",""));
        mailll.setText("Email ID - "+utils.getPrefrence("EmailId",""));
        forgotpwd = findViewById(R.id.forget);
        regnew = findViewById(R.id.regnewaccount);
        regnew.setPaintFlags(regnew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        contact = findViewById(R.id.contact);
        password = findViewById(R.id.password);

        avLoadingIndicatorView = findViewById(R.id.avi);

        btn_register = findViewById(R.id.btn_register);

        appCompatCheckBox = findViewById(R.id.checkbox);

        // A caller can pass 'message' to show a notice as the screen opens.
        if (getIntent().hasExtra("message")) {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            String msg = extras.getString("message");
            Functions.CookieBar(context, msg);
        }

        // Prefills credentials saved by an earlier successful login with the box ticked, and puts
        // the cursor at the end of each field.
        contact.setText(utils.getPrefrence("s_userid",""));
        contact.setSelection(contact.getText().length());
        password.setText(utils.getPrefrence("s_password",""));
        password.setSelection(password.getText().length());


        callon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.call(context,utils.getPrefrence("MobileNo1",""));
            }
        });
    }

    public void register(View v) {

        // Both inputs are trimmed before the checks, so surrounding spaces are neither counted nor
        // sent.
        MOBILE = contact.getText().toString().trim();
        PASS = password.getText().toString().trim();

        // Only a minimum length is checked: '98765' (5 characters) is rejected, anything of 10 or
        // more passes, and digits are not required.
        if (MOBILE.length() < 10)
            Functions.BuildSnake(context, forSnack, "Please Enter valid Mobile Number");
        else if (PASS.isEmpty())
            Functions.BuildSnake(context, forSnack, "Please Enter New Password");
         else {
            // Connectivity is checked here and again inside the task; offline here gives a toast
            // and sends no request.
            if(Functions.isOnline(context))
                new LoginKEK().execute();
            else
                Toast.makeText(context,"Please Check Your Internet Connection..",Toast.LENGTH_SHORT).show();
        }
    }

    public void fogotpass(View v) {
        startActivity(new Intent(this, ForgotPassword.class));
    }

    public void regnew(View v) {
        startActivity(new Intent(this, Register.class));
    }

    @SuppressLint("StaticFieldLeak")
    private class LoginKEK extends AsyncTask<String, String, String> {
        boolean error = false;
        /**
         * The raw reply; it stays null when the call throws an IOException or
         * XmlPullParserException.
         */
        String regresponse;

        public LoginKEK() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avLoadingIndicatorView.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... param) {
            if (Functions.isOnline(context)) {
                final String NAMESPACE = Constants.LINK;
                final String METHOD_NAME = "CheckLoginDetailNew";
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

                // Every value is sent as a string; the token comes from the preference under
                // Constants.KEY_REGID and is empty if none is stored.
                request.addProperty("Mobile",""+MOBILE);
                request.addProperty("Password",""+PASS);
                request.addProperty("DeviceType", "android");
                request.addProperty("Mac", "" +  Functions.getUniqueId(context));
                request.addProperty("DeviceToken", ""+utils.getPrefrence(Constants.KEY_REGID,""));

                try {
                    regresponse = Functions.loadServiceViewing(request, METHOD_NAME);
                    Log.e("login_response", regresponse);
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }
            } else {
                error = true;
            }

            return "1";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            avLoadingIndicatorView.setVisibility(View.GONE);
            try {
                // The first '~' field decides, compared in lower case: 'True~...' logs in,
                // 'False~Wrong password' shows 'Wrong password' in its own case, and any other
                // reply is shown whole.
                if (regresponse.toLowerCase().split("~")[0].equals("true")) {

                    // Credentials are stored only when the box is ticked; when it is unticked,
                    // values saved earlier remain.
                    if(appCompatCheckBox.isChecked()) {
                        utils.setPrefrences("s_userid", MOBILE);
                        utils.setPrefrences("s_password", PASS);
                    }

                    sessionManager.createLoginSession(MOBILE,PASS);
                    try {
                        MainActivity.isLaunch = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // Started as a new task, and finish then removes this screen so back does not
                    // return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();

                } else if (regresponse.toLowerCase().split("~")[0].equals("false")){
                    // A 'false' reply with no second field throws here and ends in the generic
                    // message instead.
                    Functions.CookieBar(context, regresponse.split("~")[1]);
                }else{
                    Functions.CookieBar(context, regresponse);
                }

            } catch (Exception ex) {
                Log.e("ERRRRR", ex.toString());
                ex.printStackTrace();
                // No reply (a failed call) or one without its fields.
                Functions.CookieBar(context, "something went wrong");
            }
        }
    }

    /**
     * After the default back handling, this closes this activity and every activity below it in
     * the task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }
}
