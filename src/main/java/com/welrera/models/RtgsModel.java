/*
 * Holds one rate row from a SOAP reply. The SOAP constructor copies six properties and parses
 * ProductId as an integer, while the no-argument constructor leaves every field at its default for
 * callers that fill it through setters.
 */
package com.welrera.models;

import org.ksoap2.serialization.SoapObject;

public class RtgsModel {
    private int ProductId;
    private String ProductName, Type, Ask, Status, Ratestatus;


    /**
     * The RateStatus property is stored in Ratestatus; a non-numeric ProductId throws
     * NumberFormatException, and a null property value makes toString throw NullPointerException.
     */
    public RtgsModel(SoapObject soapObject) {
        setProductId(Integer.valueOf(soapObject.getProperty("ProductId").toString()));
        setProductName(soapObject.getProperty("ProductName").toString());
        setType(soapObject.getProperty("Type").toString());
        setStatus(soapObject.getProperty("Status").toString());
        setRatestatus(soapObject.getProperty("RateStatus").toString());
        setAsk(soapObject.getProperty("Ask").toString());

    }

    /**
     * String fields stay null and ProductId stays 0 until setters run.
     */
    public RtgsModel() {

    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getRatestatus() {
        return Ratestatus;
    }

    public void setRatestatus(String ratestatus) {
        Ratestatus = ratestatus;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getAsk() {
        return Ask;
    }

    public void setAsk(String ask) {
        Ask = ask;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
