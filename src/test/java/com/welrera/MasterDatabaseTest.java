/*
 * Checks MasterDatabase symbol storage on fresh tables: saving by id, reading rows back by type
 * and column, and the pruning of rows that were not saved again between manageOldRecords passes.
 */
package com.welrera;

import com.welrera.database.MasterDatabase;
import com.welrera.models.SymbolModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MasterDatabaseTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
        MasterDatabase.createAllTables();
    }

    /**
     * Saves one mcx symbol whose name is "S" plus the id; only the bid and the visible flag vary
     * between calls.
     */
    static void save(String id, String bid, String visible) {
        SymbolModel m = new SymbolModel();
        m.setSymbolId(id);
        m.setSymbol("S" + id);
        m.setBid(bid);
        m.setProductType("mcx");
        m.setIsDisplay("1");
        m.setW_display("true");
        m.setIsVisible(visible);
        MasterDatabase.addSymbolData(m);
    }

    static String ids() {
        StringBuilder out = new StringBuilder();
        for (SymbolModel m : MasterDatabase.getSymbols("mcx")) out.append(m.getSymbolId());
        return out.toString();
    }

    @Test
    public void savingOneSymbolTwiceUpdatesItsRow() {
        save("7", "100", "true");
        // Saving the same id again updates the row; the null visible value leaves the earlier true
        // in place, as getAllSymbols("true") still finds one row.
        save("7", "105", null);
        List<SymbolModel> rows = MasterDatabase.getSymbols("mcx");
        assertEquals(1, rows.size());
        assertEquals("105", rows.get(0).getBid());
        assertEquals("105", MasterDatabase.getValue("7", "Bid"));
        assertEquals(1, MasterDatabase.getAllSymbols("true").size());
    }

    @Test
    public void rowsNotSavedAgainGoAfterOneCycle() {
        save("1", "1", null);
        save("2", "2", null);
        // A pass keeps rows saved since the last one: ids 1 and 2 give "12", re-saving only 1
        // leaves "1", and a pass with nothing re-saved leaves "".
        MasterDatabase.manageOldRecords(MasterDatabase.SYMBOL_TABLE);
        assertEquals("12", ids());
        save("1", "1", null);
        MasterDatabase.manageOldRecords(MasterDatabase.SYMBOL_TABLE);
        assertEquals("1", ids());
        MasterDatabase.manageOldRecords(MasterDatabase.SYMBOL_TABLE);
        assertEquals("", ids());
    }
}
