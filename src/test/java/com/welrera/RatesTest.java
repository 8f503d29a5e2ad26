/*
 * Tests the rate screens against the stub's sample data files: the first-launch sync loop that
 * fills MasterDatabase and broadcasts updateLiveRates, Home's sections, expiry alert and refresh,
 * and Liverate's listing and refresh label. Each test gets fresh tables, and sync runs one
 * Liveratedb pass so screens start with stored rows. Rate files are rewritten mid-test, and the
 * main clock is advanced so the timed refetch reads the new data.
 */
package com.welrera;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrera.async.Liveratedb;
import com.welrera.database.MasterDatabase;
import com.welrera.models.SymbolModel;
import com.welrera.utils.Constants;
import com.welrera.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {
    /**
     * Headers of the stub's live_rates.tsv and gold_rates.tsv, written before the data lines when
     * a test replaces those files.
     */
    static final String LIVE = "ProductId\tProductName\tBid\tAsk\tHigh\tLow\tType\tDiff\tPer";
    static final String GOLD = "ProductId\tSectionId\tProductHeader\tProductRate\tProductRate2\tStatus\tCreatedDate\tGM1\tGM8";
    Application app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MasterDatabase.createAllTables();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper clock so timed posts fire, then settles the tasks they start.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.settle();
    }

    /**
     * Formats one stored row as symbol, bid, bid status, ask and ask status, so price moves read
     * as up, down or eq.
     */
    static String row(String type, int i) {
        SymbolModel m = MasterDatabase.getSymbols(type).get(i);
        return m.getSymbol() + " " + m.getBid() + " " + m.getBidStatus() + " " + m.getAsk() + " " + m.getAskStatus();
    }

    void sync() {
        // Runs one Liveratedb pass and settles so its rows are stored before a screen is built.
        new Liveratedb(app).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Host.settle();
    }

    @Test
    public void firstLaunchSyncsLiveRatesEveryTwoSeconds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // The sample data gives two mcx rows, two comex rows and the spot rows.
        assertEquals(2, MasterDatabase.getSymbols("mcx").size());
        assertEquals(2, MasterDatabase.getSymbols("comex").size());
        assertEquals("GOLD SPOT 2354.90 eq 2355.30 eq", row("spot", 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("updateLiveRates", sent.get(sent.size() - 1).getAction());
        // A second first-launch setup must send no broadcast of its own: the count stays at the
        // first sync's single one.
        MainActivity.isLaunch = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        Host.write("live_rates.tsv", LIVE,
                "1\tGOLD JUN (MCX)\t71200\t71190\t71320\t70950\tmcx\t+145\t0.20",
                "2\tSILVER JUL (MCX)\t84120\t84150\t84600\t83700\tmcx\t-210\t-0.25");
        // After 2000 ms the loop refetches. The sample gold bid and ask are 71180 and 71195, so
        // 71200 reads up and 71190 down; silver is unchanged, so eq. The new file has no spot
        // rows, so they are gone.
        idle(2000);
        assertEquals("GOLD JUN (MCX) 71200 up 71190 down", row("mcx", 0));
        assertEquals("SILVER JUL (MCX) 84120 eq 84150 eq", row("mcx", 1));
        assertTrue(MasterDatabase.getSymbols("spot").isEmpty());
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void homeShowsRatesAndTheExpiryAlertOncePerLaunch() throws Exception {
        Host.write("gold_rates.tsv", GOLD,
                "1\t1\tGOLD 999 (10 GM)\t71250\t71400\tTrue\td\t7125\t57000",
                "2\t1\tGOLD 995 (10 GM)\t70965\t71110\tFalse\td\t7097\t56772",
                "4\t2\tLOCAL GOLD 916\t65300\t65500\tTrue\td\t6530\t52240");
        Host.write("rtgs_rates.tsv", "ProductId\tProductName\tType\tStatus\tAsk",
                "1\tGOLD 999 RTGS\tgold\tTrue\t71350", "2\tSILVER RTGS\tsilver\tFalse\t84450");
        // The last field, Renew soon, is the text the expiry alert shows below.
        new PreferenceUtils(app).setPrefrences(Constants.DAYS, "true~1~2~Renew soon");
        sync();
        MainActivity.isLaunch = false;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Host.settle();
        String text = Host.text(home);
        // Rows with Status False are left out; the section 2 row shows both its rates, as "65300 /
        // " then "65500".
        for (String s : new String[]{"Last Updated On", "GOLD 999 (10 GM)\n7125\n57000", "LOCAL GOLD 916\n65300 / \n65500",
                "GOLD 999 RTGS\n71350", "GOLD SPOT\n2354.90\n2355.30", "SILVER SPOT"}) {
            assertTrue(s, text.contains(s));
        }
        assertFalse(text.contains("GOLD 995"));
        assertFalse(text.contains("SILVER RTGS"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(Host.text(alert.getWindow().getDecorView()).contains("Welrera\nRenew soon\n"));
        alert.dismiss();
        // A second Home and 6 s of timed work still leave one dialog shown, so the alert comes
        // once per launch.
        Robolectric.buildActivity(Home.class).setup();
        idle(6000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // A refresh after the file changes replaces the old rows instead of adding to them.
        Host.write("gold_rates.tsv", GOLD, "7\t1\tGOLD 999 (1 KG)\t7125000\t7140000\tTrue\td\t7125000\t0");
        home.findViewById(R.id.refresshh).performClick();
        Host.settle();
        assertTrue(Host.text(home).contains("GOLD 999 (1 KG)"));
        assertFalse(Host.text(home).contains("GOLD 999 (10 GM)"));
    }

    @Test
    public void homeHidesEmptySectionsKeepsOneSetOfRowsAndStopsWhenDestroyed() throws Exception {
        Host.write("gold_rates.tsv", GOLD, "4\t2\tLOCAL GOLD 916\t65300\t65500\tTrue\td\t6530\t52240");
        Host.write("rtgs_rates.tsv", "ProductId\tProductName\tType\tStatus\tAsk");
        PreferenceUtils prefs = new PreferenceUtils(app);
        prefs.setPrefrences(Constants.DAYS, "true~1~9~x");
        MainActivity.isLaunch = false;
        ActivityController<Home> screen = Robolectric.buildActivity(Home.class).setup();
        Home home = screen.get();
        Host.settle();
        assertEquals(View.GONE, home.gold_rate_layout.getVisibility());
        assertEquals(View.VISIBLE, home.local_rate_layout.getVisibility());
        assertEquals(View.GONE, home.rtgs_rate_layout.getVisibility());
        // Two refreshes in a row must still leave one local row, not duplicates.
        home.refresh(null);
        home.refresh(null);
        Host.settle();
        assertEquals(1, home.localAdapter.getCount());
        // After destroy, even a DAYS value that would raise the alert shows no dialog, and no
        // background task stays queued.
        screen.destroy();
        prefs.setPrefrences(Constants.DAYS, "true~1~2~Renew soon");
        idle(6000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(Host.tasks.hasQueuedTasks());
    }

    @Test
    public void liveRateShowsMcxAndComexAndFollowsTheBroadcast() throws Exception {
        sync();
        MainActivity.isLaunch = false;
        Liverate live = Robolectric.buildActivity(Liverate.class).setup().get();
        Host.settle();
        String text = Host.text(live);
        // An mcx row shows bid, ask, high, low and diff in that order, while spot rows are kept
        // off this screen.
        assertTrue(text, text.contains("GOLD JUN (MCX)\n71180\n71195\n71320\n70950\n+145"));
        assertTrue(text.contains("SILVER (COMEX)\n28.42"));
        assertFalse(text.contains("SPOT"));
        Host.write("live_rates.tsv", LIVE, "9\tGOLD MINI (MCX)\t71100\t71120\t71300\t70900\tmcx\t+10\t0.01");
        idle(2000);
        assertTrue(Host.text(live).contains("GOLD MINI (MCX)\n71100"));
        TextView refresh = live.findViewById(R.id.refresshh);
        refresh.performClick();
        // The label reads Refreshing.. right after the click and returns to Refresh within 500 ms.
        assertEquals("Refreshing..", refresh.getText().toString());
        idle(500);
        assertEquals("Refresh", refresh.getText().toString());
    }
}
