/*
 * Holds one forex rate row read from a SOAP reply: the constructor copies the ForexId, Product,
 * Rate and Status properties into fields that have plain getters and setters. ForexId must be
 * numeric text or Integer.valueOf throws NumberFormatException, and the Rate property is stored in
 * the Rates field.
 */
package com.welrera.models;

import org.ksoap2.serialization.SoapObject;

public class ForexModel {
    private int ForexId;
    private String Product, Rates, Status;

    public ForexModel(SoapObject soapObject) {
        setForexId(Integer.valueOf(soapObject.getProperty("ForexId").toString()));
        setProduct(soapObject.getProperty("Product").toString());
        setRates(soapObject.getProperty("Rate").toString());
        setStatus(soapObject.getProperty("Status").toString());
    }

    public int getForexId() {
        return ForexId;
    }

    public void setForexId(int forexId) {
        ForexId = forexId;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getRates() {
        return Rates;
    }

    public void setRates(String rates) {
        Rates = rates;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
