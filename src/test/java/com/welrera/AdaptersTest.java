/*
 * Robolectric tests that the three rate adapters give a rising value the high background and a
 * falling one the low background. Unchanged values and "--" values get no background. Each row is
 * drawn into a view recycled from the highlighted first row, so a highlight left over from
 * recycling fails the check. MainAdapter is also checked for the colour of its change text.
 */
package com.welrera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.adapters.MainAdapter;
import com.welrera.adapters.RtgsAdapted;
import com.welrera.adapters.SpotAdapter;
import com.welrera.models.RtgsModel;
import com.welrera.models.SymbolModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Resource ids compared against the id each background drawable was created from.
     */
    static final int LOW = R.drawable.low_back, HIGH = R.drawable.high_back;
    Context ctx = RuntimeEnvironment.getApplication();

    static SymbolModel symbol(String bidStatus, String bid, String askStatus, String ask, String diff) {
        SymbolModel m = new SymbolModel();
        m.setBidStatus(bidStatus);
        m.setBid(bid);
        m.setAskStatus(askStatus);
        m.setAsk(ask);
        m.setDiff(diff);
        return m;
    }

    static ArrayList<SymbolModel> symbols() {
        ArrayList<SymbolModel> list = new ArrayList<>();
        list.add(symbol("up", "100", "down", "101", "-5"));
        list.add(symbol("down", "100", "up", "101", "+5"));
        // A down or up status with "--" values expects no highlight, as checkBidAsk shows.
        list.add(symbol("down", "--", "up", "--", "0"));
        list.add(symbol("eq", "100", "eq", "101", "0"));
        return list;
    }

    /** Row i drawn into a recycled view of row 0, which is highlighted. */
    static View row(BaseAdapter adapter, int i) {
        // Row 0 is "up" on bid and "down" on ask, so the recycled view starts with both highlights
        // set.
        return adapter.getView(i, adapter.getView(0, null, null), null);
    }

    static int bg(View row, int id) {
        View v = row.findViewById(id);
        // 0 stands for no background; otherwise Robolectric's shadow reports the resource the
        // drawable came from.
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static void checkBidAsk(BaseAdapter adapter, int bid, int ask) {
        // One entry per row of symbols(): up gives HIGH, down gives LOW, and the "--" and "eq"
        // rows give none.
        int[][] expected = {{HIGH, LOW}, {LOW, HIGH}, {0, 0}, {0, 0}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("bid " + i, expected[i][0], bg(row(adapter, i), bid));
            assertEquals("ask " + i, expected[i][1], bg(row(adapter, i), ask));
        }
    }

    @Test
    public void mainAdapterHighlightsAndColoursTheChange() {
        MainAdapter adapter = new MainAdapter(ctx, symbols());
        checkBidAsk(adapter, R.id.buy_head, R.id.sell_head);
        // These are the expected colours for diffs "-5", "+5" and "0": low colour, high colour,
        // and white.
        int[] colours = {ctx.getColor(R.color.low), ctx.getColor(R.color.high), Color.WHITE};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((TextView) row(adapter, i).findViewById(R.id.change)).getCurrentTextColor());
        }
    }

    @Test
    public void spotAdapterHighlightsBidAndAsk() {
        checkBidAsk(new SpotAdapter(ctx, symbols()), R.id.bid, R.id.ask);
    }

    @Test
    public void rtgsAdapterHighlightsTheRate() {
        ArrayList<RtgsModel> list = new ArrayList<>();
        String[][] rows = {{"up", "71350"}, {"down", "71000"}, {"down", "--"}, {"eq", "71000"}};
        for (String[] r : rows) {
            RtgsModel m = new RtgsModel();
            m.setProductName("GOLD");
            m.setRatestatus(r[0]);
            m.setAsk(r[1]);
            list.add(m);
        }
        // Built empty and filled through refill, so the test covers that path rather than the
        // constructor's list.
        RtgsAdapted adapter = new RtgsAdapted(ctx, new ArrayList<RtgsModel>());
        adapter.refill(list);
        // The same pattern as checkBidAsk, for the single rate view: up, down, "--" and eq rows.
        int[] expected = {HIGH, LOW, 0, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals("rate " + i, expected[i], bg(row(adapter, i), R.id.product_rate));
        }
    }
}
