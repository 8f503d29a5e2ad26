/*
 * Acts as the shared shell for the app's screens. It inflates a layout with a side drawer, builds
 * the drawer menu from two parallel resource arrays, and fills a header with a scrolling notice,
 * booking numbers and an email read from preferences. Message and News extend it, run this
 * onCreate first and then inflate their own content into frame_container. Drawer taps go through
 * displayView, which opens the chosen screen unless it matches the static selectedPos shared by
 * every instance. On the first launch in a process it starts two background tasks and forwards to
 * Home. onPost turns a login-check result string into stored or cleared session data.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrera.adapters.NavDrawerListAdapter;
import com.welrera.async.Checklogin;
import com.welrera.async.Liveratedb;
import com.welrera.models.NavDrawerItem;
import com.welrera.ui.NonScrollListView;
import com.welrera.ui.ScrollTextView;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;
import com.welrera.utils.SessionManager;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.aviran.cookiebar2.CookieBar;
import org.aviran.cookiebar2.OnActionClickListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, Checklogin.onPostListner {

    /**
     * Static, so one value is shared by every screen built on this class in the process. It holds
     * the drawer position of the screen last opened, displayView skips a tap equal to it, and the
     * back handlers of subclasses reset it to 0.
     */
    public static int selectedPos = 0;
    /**
     * Static and true only until the first onCreate in a process. Every subclass screen also runs
     * this onCreate, so without the flag each new screen would start the background tasks and jump
     * to Home again.
     */
    protected static boolean isLaunch = true;
    DrawerLayout mDrawerLayout;
    FrameLayout drawar_layout, frame_container;
    LinearLayout booking_layout;
    Context context;
    SessionManager sessionManager;
    TextView booking_number1, booking_number2, tx_email;
    ScrollTextView marquee_txt;
    PreferenceUtils utils;
    NonScrollListView navList_top;
    String BN1, BN2, MAR, EMAIL;
    ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Starts at 1 and is replaced by the notification extra when one is present. Drawer taps pass
     * it on, so tapping position 3 opens Message with this value as its TYPE.
     */
    int messageType = 1;
    MyCountDownTimer myCountDownTimer;
    /**
     * Runs on every connectivity broadcast. It shows a bottom notice for 6000 ms only when
     * Functions.isOnline reports no connection, and does nothing when a connection is present.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @SuppressLint("ResourceType")
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean notConnected = !Functions.isOnline(context);
            if (notConnected) {
                CookieBar.Build(MainActivity.this)
                        .setBackgroundColor(R.color.colorPrimary)
                        .setTitle("Oops..No Internet connection!")
                        .setDuration(6000)
                        .setLayoutGravity(Gravity.BOTTOM)
                        .setIcon(R.drawable.ic_no_internet)
                        .setMessage("Internet not available, Cross check your internet connectivity and try again..")
                        .setAction("Dismiss", new OnActionClickListener() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        }
    };

    @SuppressLint("RtlHardcoded")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        utils = new PreferenceUtils(context);
        // The launcher badge and the stored badge count are both reset to zero each time any
        // screen using this shell is created.
        ShortcutBadger.removeCount(context);
        sessionManager = new SessionManager(context);
        utils.setPrefrences(Constants.BADGE, 0);
        // Registered once per instance and unregistered in onDestroy, so each open screen has its
        // own receiver.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mDrawerLayout = findViewById(R.id.drawer_layout);
        drawar_layout = findViewById(R.id.container);
        frame_container = findViewById(R.id.frame_container);
        navList_top = findViewById(R.id.navList_top);
        // Titles and icons are read by the same index i, so the icon array needs at least as many
        // entries as the title array. An entry that holds no resource gives -1.
        String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_title);
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        navDrawerItems = new ArrayList<>();
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
        }
        // The TypedArray is released as soon as the icon ids are copied into the items, and it
        // must not be read after this call.
        navMenuIcons.recycle();
        NavDrawerListAdapter adapter = new NavDrawerListAdapter(MainActivity.this, navDrawerItems);
        navList_top.setAdapter(adapter);
        navList_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current selectedPos is still the previous one here, which lets displayView
                // detect a repeat tap before the field is updated. Logout, rate and share (6 to 8)
                // open no screen, so they leave it as it is and a second tap acts again.
                displayView(position, messageType);
                if (position < 6) selectedPos = position;
            }
        });
        booking_layout = findViewById(R.id.booking_layout);
        booking_number1 = findViewById(R.id.booking_number1);
        booking_number1.setOnClickListener(this);
        booking_number2 = findViewById(R.id.booking_number2);
        booking_number2.setOnClickListener(this);
        tx_email = findViewById(R.id.email);
        marquee_txt = findViewById(R.id.marquee_txt);
        // The header is filled before any navigation so it is populated even when a notification
        // opens another screen at once.
        insertdetail();
        Bundle b = getIntent().getExtras();
        if (getIntent().hasExtra("notification")) {
            String data = b.getString("notification");
            // No drawer position is current yet, so displayView opens the target whatever was
            // selected before in this process.
            selectedPos = -1;
            // The extra must be a decimal integer for parseInt. With "1", messageType becomes 1
            // and News opens with type 0. With "3", messageType becomes 3 and Message opens with
            // TYPE 3, which Message shows as its second tab.
            if (data.equals("1")) {
                messageType = Integer.parseInt(data);
                displayView(4, 0);
            } else {
                messageType = Integer.parseInt(data);
                displayView(3, messageType);

            }
            // A launch from a notification also counts as the first launch, so the background
            // tasks and the Home forward are skipped for the rest of the process.
            isLaunch = false;
        } else if (isLaunch) {
            isLaunch = false;
            // Both tasks run on the thread pool executor so they can run side by side instead of
            // waiting on AsyncTask's default serial queue.
            new Liveratedb(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new Checklogin(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            startActivity(new Intent(context, Home.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    @SuppressLint("RtlHardcoded")
    private void displayView(int selected_position, int type) {
        // The drawer is closed on every call, even when the tap is then ignored as a repeat.
        mDrawerLayout.closeDrawer(drawar_layout);
        // A repeat tap does nothing but close the drawer. For example, with selectedPos 1 after
        // Liverate was opened, tapping position 1 again opens nothing.
        if (selectedPos != selected_position) {
            if (selected_position == 0) {
                // Each screen opens 200 ms after the tap, posted through a Handler on the thread
                // that called displayView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, Home.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, Liverate.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, Currency.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, Message.class);
                        // The type passed to displayView travels as the TYPE extra. Message
                        // subtracts 2 from it to choose its starting tab.
                        i.putExtra("TYPE", type);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 4) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, News.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, ContactUs.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                }, 200L);
            } else if (selected_position == 6) {
                // Logout only asks for confirmation here. Choosing yes starts a 1000 ms timer
                // ticking every 500 ms, which shows a wait dialog and clears the session when it
                // ends.
                new AlertDialog.Builder(context)
                        .setMessage("Are you sure want to logout")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                myCountDownTimer = new MyCountDownTimer(1000, 500);
                                myCountDownTimer.start();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            } else if (selected_position == 7) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens this package's store page through the market scheme.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    }
                }, 200L);
            } else if (selected_position == 8) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The shared text is the web store link for this package, with the app
                        // name as the subject.
                        String shareText = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                        i.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(i, "Share With"));
                    }
                }, 200L);
            }
        }
    }

    /**
     * Reads four strings from preferences, each defaulting to an empty string. The marquee is
     * hidden when its text is empty and otherwise shown and scrolled. The booking block is handled
     * separately below.
     */
    public void insertdetail() {
        MAR = utils.getPrefrence("marquee", "");
        BN1 = utils.getPrefrence("BookingNo1", "");
        BN2 = utils.getPrefrence("BookingNo2", "");
        EMAIL = utils.getPrefrence("email", "");
        if (Functions.checkForEmpty(MAR)) {
            marquee_txt.setVisibility(View.GONE);
        } else {
            marquee_txt.setVisibility(View.VISIBLE);
            marquee_txt.setText(MAR);
            marquee_txt.startScroll();
        }
        // The whole block is hidden only when all three values are empty. Otherwise each line is
        // shown or hidden on its own; for example, with only BookingNo2 and email set, the first
        // number is hidden and the other two lines are shown.
        if (Functions.checkForEmpty(BN1)
                && Functions.checkForEmpty(BN2)
                && Functions.checkForEmpty(EMAIL)) {
            booking_layout.setVisibility(View.GONE);
        } else {
            booking_layout.setVisibility(View.VISIBLE);
            if (Functions.checkForEmpty(BN1)) {
                booking_number1.setVisibility(View.GONE);
            } else {
                booking_number1.setVisibility(View.VISIBLE);
                booking_number1.setText(BN1);
            }
            if (Functions.checkForEmpty(BN2)) {
                booking_number2.setVisibility(View.GONE);
            } else {
                booking_number2.setVisibility(View.VISIBLE);
                booking_number2.setText(BN2);
            }
            if (Functions.checkForEmpty(EMAIL)) {
                tx_email.setVisibility(View.GONE);
            } else {
                tx_email.setVisibility(View.VISIBLE);
                tx_email.setText(EMAIL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.booking_number1:
                // Uses the values loaded by insertdetail, so each number passed to
                // Functions.AlertDial matches the text shown on screen.
                Functions.AlertDial(context, BN1);
                break;
            case R.id.booking_number2:
                Functions.AlertDial(context, BN2);
                break;
            default:
                break;
        }
    }

    /**
     * A null result is ignored. The rest is lowercased and split on "~", and its first field picks
     * the case: "true", "false", or any other text, which is shown as a notice. For example,
     * "False~Xy" gives "false" and passes "Xy" from the original-case split to logoutUserKey. A
     * "false" result must therefore carry a second field.
     */
    @Override
    public void onPost(String result) {
        if (result != null) {
            String fields[] = result.toLowerCase().split("~");
            String success = fields[0];
            if (success.equals("true")) {
                // The whole original-case result is stored, not only its first field.
                utils.setPrefrences(Constants.DAYS, result);
            } else if (success.equals("false")) {
                utils.setPrefrences("checkLogin", false);
                utils.removePrefrence(Constants.DAYS);
                sessionManager.logoutUserKey(result.split("~")[1]);
            } else {
                Functions.CookieBar(context, result);
            }
        }
    }

    /**
     * Its View parameter fits the signature used by a layout click handler.
     */
    public void openDrawer(View v) {
        mDrawerLayout.openDrawer(drawar_layout);
    }

    /**
     * Shows a wait dialog from the first tick and clears the session when the timer ends.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Created lazily on the first tick and reused by later ticks.
         */
        ProgressDialog progressDialog;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {
            // One dialog for all ticks, so the one that onFinish dismisses is the only one shown.
            if (progressDialog == null) progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please Wait..");
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            // Relies on onTick having run first so the dialog exists. CountDownTimer delivers its
            // first tick as soon as it starts, so with 1000 ms and 500 ms ticks the dialog is
            // created before onFinish.
            utils.removePrefrence(Constants.DAYS);
            progressDialog.dismiss();
            sessionManager.logoutUser();
            // The screen closes only after the stored value and the session have been cleared.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch keeps destruction going in that case.
            unregisterReceiver(mConnReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
