/*
 * Chooses the first screen on launch. It creates database tables, sets flags and starts a contact
 * fetch in parallel, then routes by connectivity and stored state. When online, a pending
 * registration (KEY_IS_FIRST false) goes straight to OTPActivity; otherwise GetVersionCodeNew runs
 * and reports back through onPostVersion. When offline, a two-second timer leads to checkLogin,
 * which opens MainActivity for a stored session and Login otherwise.
 */
package com.welrera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.welrera.async.GetContacts;
import com.welrera.async.GetVersionCodeNew;
import com.welrera.database.MasterDatabase;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

public class SplashScreen extends AppCompatActivity implements GetVersionCodeNew.OnPostVersionListener
{

    Context context;
    PreferenceUtils utils;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        context =this;
        utils = new PreferenceUtils(context);
        sessionManager = new SessionManager(context);

        // Tables are created first, before the contact task is started.
        MasterDatabase.createAllTables();
        utils.setPrefrences("OD",true);
        try
        {
            MainActivity.isLaunch=true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The thread-pool executor lets this run alongside GetVersionCodeNew instead of queuing
        // behind it on AsyncTask's default serial executor.
        new GetContacts(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (Functions.isOnline(context))
        {
            // The default of true means a fresh install, with nothing stored, takes the
            // version-check path.
            if (!utils.getPrefrence(Constants.KEY_IS_FIRST, true))
            {
                startActivity(new Intent(this, OTPActivity.class).putExtra("otpbg", ""));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                finish();
            }
            else
            {
                // version check
                new GetVersionCodeNew(context).execute();
            }
        }
        else
        {
            // Only onFinish matters for routing: it calls checkLogin once the 2000 ms run out.
            new CountDownTimer(2000, 4000)
            {
                @Override
                public void onTick(long l)
                {
                    System.out.println("tick");
                }

                @Override
                public void onFinish()
                {
                    checkLogin();
                }
            }.start();
        }
    }

    private void checkLogin()
    {
        if (sessionManager.isLoggedIn())
        {
            startActivity(new Intent(context, MainActivity.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
        }
        else
        {
            startActivity(new Intent(context, Login.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
        }
    }

    @Override
    public void onPostVersion(boolean verChecked)
    {
        // True hands control to Functions.postVersion, and false continues to the session-based
        // routing in checkLogin.
        if (verChecked)
        {
            Functions.postVersion((Activity) context);
        }
        else
        {
            checkLogin();
        }
    }
}
