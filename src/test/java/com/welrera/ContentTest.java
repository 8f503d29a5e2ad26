/*
 * Robolectric tests that open content screens against the stub service started by Host and check
 * the text they show. open drives a screen through its lifecycle, lets Host settle pending work,
 * and returns the screen's text. Expectations are therefore written as lines joined by newlines.
 */
package com.welrera;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Reset before each test.
        MainActivity.isLaunch = false;
    }

    static String open(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        Host.settle();
        return Host.text(screen);
    }

    @Test
    public void currencyListsForexRates() {
        String text = open(Currency.class);
        // The three pairs must appear in this order, each name followed by its rate.
        assertTrue(text, text.contains("USD/INR\n83.45\nEUR/INR\n90.12\nGBP/INR\n104.87"));
    }

    @Test
    public void messagesHasThreeTabsFromTheirMethods() {
        Message message = Robolectric.buildActivity(Message.class).setup().get();
        Host.settle();
        TabLayout tabs = message.findViewById(R.id.tabLayout);
        assertEquals("MESSAGES", tabs.getTabAt(0).getText());
        assertEquals("TIPS", tabs.getTabAt(1).getText());
        assertEquals("TECHNICALS", tabs.getTabAt(2).getText());
        String text = Host.text(message);
        // (?s) lets .* cross line breaks, so this checks the order of items across the three tabs.
        assertTrue(text, text.matches("(?s).*Akshaya Tritiya booking open.*Office timing.*Gold buy on dips.*"
                + "Silver sell on rise.*Gold levels.*Silver levels.*"));
    }

    @Test
    public void newsShowsRowsWithTimeAndDate() throws Exception {
        // Writes a header and one row to the stub's news data. The bold tags in the description
        // must not show in the text, and the date is followed by " /" before the time.
        Host.write("news.tsv", "Title\tDescription\tDate\ttime", "Rates up\tGold <b>rises</b>\t15-05-2024\t11:20 AM");
        String text = open(News.class);
        assertTrue(text, text.contains("Rates up\nGold rises\n15-05-2024 /\n11:20 AM"));
    }
}
