/*
 * Carries one symbol quote between a SOAP reply, the local symbol_table and the screen, and can be
 * built empty, from a SOAP object, or from a cursor row. The SOAP constructor maps ProductId to
 * SymbolId, ProductName to Symbol and Type to ProductType. It also sets isDisplay "1" and
 * W_display "true", which MasterDatabase's queries and manageOldRecords test. Fields a constructor
 * does not read stay null, and OrderNo stays 0, so addSymbolData writes those columns as null or 0
 * unless setters run first.
 */
package com.welrera.models;

import android.database.Cursor;

import org.ksoap2.serialization.SoapObject;

public class SymbolModel {

    /**
     * Prices, flags and ids are all kept as text, matching the TEXT columns of symbol_table.
     */
    private String SymbolId, Symbol, Bid, Ask, High, Low, Status,
            ProductType, isVisible, isDisplay, W_display, Source, Stock, premium, bidStatus, askStatus, Diff, Per;
    private int OrderNo;

    public SymbolModel() {

    }

    /**
     * Each listed property must hold a non-null value or toString throws NullPointerException.
     * isVisible stays null, so an insert through addSymbolData stores null unless setIsVisible
     * runs first, and such a row fails the isVisible = 'true' filters.
     */
    public SymbolModel(SoapObject soapObject) {
        SymbolId = soapObject.getProperty("ProductId").toString();
        Symbol = soapObject.getProperty("ProductName").toString();
        Bid = soapObject.getProperty("Bid").toString();
        Ask = soapObject.getProperty("Ask").toString();
        High = soapObject.getProperty("High").toString();
        Low = soapObject.getProperty("Low").toString();
        ProductType = soapObject.getProperty("Type").toString();
        // "1" is the value that manageOldRecords demotes to "0" on its next call; a row still at
        // "0" on the call after that is deleted.
        isDisplay = "1";
        W_display = "true";
        Diff= soapObject.getProperty("Diff").toString();
        Per= soapObject.getProperty("Per").toString();
    }

    /**
     * The cursor must sit on a row of a query that returns these columns. Columns it does not read
     * (premium, Stock, Status, isVisible, Source, OrderNo) stay null or 0, so passing this model
     * back to addSymbolData would write null over premium, Stock, Status and Source and write 0 to
     * OrderNo.
     */
    public SymbolModel(Cursor cursor) {

        SymbolId = cursor.getString(cursor.getColumnIndex("SymbolId"));
        Symbol = cursor.getString(cursor.getColumnIndex("Symbol"));
        Bid = cursor.getString(cursor.getColumnIndex("Bid"));
        Ask = cursor.getString(cursor.getColumnIndex("Ask"));
        High = cursor.getString(cursor.getColumnIndex("High"));
        Low = cursor.getString(cursor.getColumnIndex("Low"));
        ProductType = cursor.getString(cursor.getColumnIndex("ProductType"));
        isDisplay = cursor.getString(cursor.getColumnIndex("isDisplay"));
        W_display = cursor.getString(cursor.getColumnIndex("W_display"));
        Diff= cursor.getString(cursor.getColumnIndex("Diff"));
        Per= cursor.getString(cursor.getColumnIndex("Per"));
        bidStatus = cursor.getString(cursor.getColumnIndex("bidStatus"));
        askStatus = cursor.getString(cursor.getColumnIndex("askStatus"));

    }

    public String getDiff() {
        return Diff;
    }

    public void setDiff(String diff) {
        Diff = diff;
    }

    public String getPer() {
        return Per;
    }

    public void setPer(String per) {
        Per = per;
    }

    public int getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(int orderNo) {
        OrderNo = orderNo;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getSymbolId() {
        return SymbolId;
    }

    public void setSymbolId(String symbolId) {
        SymbolId = symbolId;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getBid() {
        return Bid;
    }

    public void setBid(String bid) {
        Bid = bid;
    }

    public String getAsk() {
        return Ask;
    }

    public void setAsk(String ask) {
        Ask = ask;
    }

    public String getHigh() {
        return High;
    }

    public void setHigh(String high) {
        High = high;
    }

    public String getLow() {
        return Low;
    }

    public void setLow(String low) {
        Low = low;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getW_display() {
        return W_display;
    }

    public void setW_display(String w_display) {
        W_display = w_display;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }

    public String getBidStatus() {
        return bidStatus;
    }

    public void setBidStatus(String bidStatus) {
        this.bidStatus = bidStatus;
    }

    public String getAskStatus() {
        return askStatus;
    }

    public void setAskStatus(String askStatus) {
        this.askStatus = askStatus;
    }
}
