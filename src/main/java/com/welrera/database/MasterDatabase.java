/*
 * Keeps a local SQLite copy of symbol quotes in one table and offers static helpers to create it,
 * upsert rows, query subsets, and flag or purge old rows. Every method uses the shared static
 * mDatabase, so it must hold an open database before any call, and createAllTables must run before
 * any read or write. addSymbolData chooses between update and insert by first asking hasSymbol.
 * The read methods turn each cursor row into a SymbolModel through its Cursor constructor. Every
 * column except OrderNo is TEXT, so flags are compared as strings such as 'true'.
 */
package com.welrera.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrera.models.SymbolModel;

import java.util.ArrayList;

public class MasterDatabase {
    /**
     * Shared handle used by every method below; nothing here assigns it, so a caller must set it
     * before the first call.
     */
    public static SQLiteDatabase mDatabase;
    /**
     * CREATE_SYMBOL_TABLE stays null until createSymbolTable builds it.
     */
    public static String SYMBOL_TABLE = "symbol_table", CREATE_SYMBOL_TABLE;

    public static void createAllTables() {
        createSymbolTable();
    }


    public static void createSymbolTable() {
        // IF NOT EXISTS lets this run on every start without failing when the table is already
        // there; no column is declared a key, so one row per SymbolId depends only on the lookup
        // in addSymbolData.
        CREATE_SYMBOL_TABLE = "CREATE TABLE IF NOT EXISTS " + SYMBOL_TABLE +
                "(SymbolId TEXT," +
                "Symbol TEXT," +
                "Bid TEXT," +
                "Ask TEXT," +
                "High TEXT," +
                "Low TEXT," +
                "premium TEXT," +
                "Stock TEXT," +
                "Status TEXT," +
                "ProductType TEXT," +
                "isVisible TEXT," +
                "isDisplay TEXT," +
                "W_display TEXT," +
                "bidStatus TEXT," +
                "askStatus TEXT," +
                "Source TEXT," +
                "Diff TEXT," +
                "Per TEXT," +
                "OrderNo INTEGER);";

        mDatabase.execSQL(CREATE_SYMBOL_TABLE);
    }

    /**
     * Upserts by SymbolId: it builds one set of values from the model, then updates every row with
     * that id if one exists, or inserts a new row otherwise; model fields that are null are
     * written as null.
     */
    public static void addSymbolData(SymbolModel symbolModel) {
        ContentValues symbolValue = new ContentValues();
        symbolValue.put("SymbolId", symbolModel.getSymbolId());
        symbolValue.put("Symbol", symbolModel.getSymbol());
        symbolValue.put("Bid", symbolModel.getBid());
        symbolValue.put("Ask", symbolModel.getAsk());
        symbolValue.put("High", symbolModel.getHigh());
        symbolValue.put("Low", symbolModel.getLow());
        symbolValue.put("premium", symbolModel.getPremium());
        symbolValue.put("Stock", symbolModel.getStock());
        symbolValue.put("Status", symbolModel.getStatus());
        symbolValue.put("ProductType", symbolModel.getProductType());
        symbolValue.put("isDisplay", symbolModel.getIsDisplay());
        symbolValue.put("W_display", symbolModel.getW_display());
        symbolValue.put("bidStatus", symbolModel.getBidStatus());
        symbolValue.put("askStatus", symbolModel.getAskStatus());
        symbolValue.put("Source", symbolModel.getSource());
        symbolValue.put("Diff", symbolModel.getDiff());
        symbolValue.put("Per", symbolModel.getPer());
        symbolValue.put("OrderNo", symbolModel.getOrderNo());

        // The existence check is its own query, so the check and the write are two statements, not
        // one atomic step.
        if (hasSymbol(symbolModel.getSymbolId())) {

            // The update leaves out isVisible, so a value stored through updateVisible stays in
            // place across later quote refreshes.
            mDatabase.update(SYMBOL_TABLE, symbolValue, "SymbolId= ?", new String[]{String.valueOf(symbolModel.getSymbolId())});
        } else {
            // isVisible is only written for new rows
            symbolValue.put("isVisible", symbolModel.getIsVisible());
            mDatabase.insert(SYMBOL_TABLE, null, symbolValue);
        }
    }

    /**
     * Returns every row whose ProductType equals type, in storage order, including repeats if a
     * SymbolId has several rows; returns an empty list when nothing matches.
     */
    public static ArrayList<SymbolModel> getSymbols(String type) {

        ArrayList<SymbolModel> symbolModels = new ArrayList<>();


        Cursor cursor = mDatabase.rawQuery("SELECT * FROM symbol_table" +
                " WHERE ProductType = ?", new String[]{String.valueOf(type)});

        // On an empty result moveToFirst leaves the cursor past the end, so the loop body never
        // runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            symbolModels.add(new SymbolModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return symbolModels;
    }


    /**
     * Selects rows where W_display and isVisible are both 'true' and ProductType is 0, keeps one
     * row per SymbolId through GROUP BY, and sorts them by the integer OrderNo.
     */
    public static ArrayList<SymbolModel> getSymbolsORD() {


        ArrayList<SymbolModel> symbolModels = new ArrayList<>();


        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " +
                SYMBOL_TABLE + " WHERE W_display='true' AND ProductType = 0 AND isVisible = 'true' GROUP BY SymbolId ORDER BY OrderNo ASC", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            symbolModels.add(new SymbolModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return symbolModels;
    }

    /**
     * The argument is matched against isVisible, not ProductType, so callers pass a visibility
     * string such as "true"; rows are collapsed to one per SymbolId and ordered by ProductType.
     */
    public static ArrayList<SymbolModel> getAllSymbols(String type) {
        ArrayList<SymbolModel> symbolModels = new ArrayList<>();

        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " +
                SYMBOL_TABLE + " WHERE W_display='true' AND isVisible = ?" + " GROUP BY SymbolId ORDER BY ProductType ASC", new String[]{String.valueOf(type)});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            symbolModels.add(new SymbolModel(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return symbolModels;
    }


    /**
     * True when at least one row has this SymbolId; String.valueOf turns a null id into the text
     * "null", so a null id only matches rows that store that text.
     */
    public static boolean hasSymbol(String SymbolId) {
        boolean hasRecord = false;
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " +
                SYMBOL_TABLE + " WHERE SymbolId=?", new String[]{String.valueOf(SymbolId)});
        if (cursor.getCount() > 0)
            hasRecord = true;
        cursor.close();
        return hasRecord;
    }

    /**
     * True when the table has no rows; it loads all rows and checks the count rather than running
     * COUNT.
     */
    public static boolean isEmpty() {
        boolean empty = true;
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM " + SYMBOL_TABLE, null);
        if (cursor.getCount() > 0)
            empty = false;
        cursor.close();
        return empty;
    }

    /**
     * Returns the named column from the last row with the id, or null when no row matches; for an
     * unknown column name, getColumnIndex returns -1.
     */
    public static String getValue(String splId, String column) {
        String returnId = null;
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM symbol_table" +
                " WHERE SymbolId=?", new String[]{String.valueOf(splId)});

        while (cursor.moveToNext()) {
            returnId = cursor.getString(cursor.getColumnIndex(column));
        }

        cursor.close();
        return returnId;
    }

    /**
     * Two-step rotation: it first deletes rows still marked isDisplay 0 from the previous call,
     * then marks every row marked 1 as 0. SOAP-built symbols carry "1", so a refreshed row
     * survives one call and is deleted on the next unless it is refreshed again. Swapping the
     * steps would delete the rows just demoted. The bare numbers match the stored '0' and '1'
     * because SQLite applies the column's TEXT affinity to them.
     */
    public static void manageOldRecords(String tablename) {
        mDatabase.delete(tablename, "isDisplay=" + 0, null);
        ContentValues values = new ContentValues();
        values.put("isDisplay", "0");
        mDatabase.update(tablename, values, "isDisplay=" + 1, null);
    }

    /**
     * SQLite column names are case-insensitive, so SymbolID here matches the SymbolId column.
     */
    public static void updateVisible(String tablename, String splId, String isVisible) {
        ContentValues values = new ContentValues();
        values.put("isVisible", isVisible);
        mDatabase.update(tablename, values, "SymbolID=?", new String[]{String.valueOf(splId)});
    }

    /**
     * Removes every row of the named table but keeps the table itself.
     */
    public static void clearTable(String tablename) {
        mDatabase.delete(tablename, null, null);
    }


}
