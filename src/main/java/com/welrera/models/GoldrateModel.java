/*
 * Holds one gold rate row parsed from a SOAP reply, with a getter and setter for each field. The
 * constructor reads nine named properties. Only ProductId and SectionId are parsed, as integers;
 * the rest, including CreatedDate, are kept as the exact text of the reply, so this class does no
 * date or price parsing.
 */
package com.welrera.models;

import org.ksoap2.serialization.SoapObject;

public class GoldrateModel {
    private int productid, sectionid;

    private String ProductHeader, ProductRate, ProductRate2, Status, CreatedDate, GM1, GM8;

    /**
     * Every property must hold a non-null value, since toString on null throws
     * NullPointerException, and a non-numeric ProductId or SectionId throws NumberFormatException;
     * one bad field stops the whole object from being built.
     */
    public GoldrateModel(SoapObject soapObject) {
        setProductid(Integer.valueOf(soapObject.getProperty("ProductId").toString()));
        setSectionid(Integer.valueOf(soapObject.getProperty("SectionId").toString()));
        setProductHeader(soapObject.getProperty("ProductHeader").toString());
        setProductRate(soapObject.getProperty("ProductRate").toString());
        setProductRate2(soapObject.getProperty("ProductRate2").toString());
        setStatus(soapObject.getProperty("Status").toString());
        setCreatedDate(soapObject.getProperty("CreatedDate").toString());
        setGM1(soapObject.getProperty("GM1").toString());
        setGM8(soapObject.getProperty("GM8").toString());
    }

    public String getProductRate2() {
        return ProductRate2;
    }

    public void setProductRate2(String productRate2) {
        ProductRate2 = productRate2;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getSectionid() {
        return sectionid;
    }

    public void setSectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public String getProductHeader() {
        return ProductHeader;
    }

    public void setProductHeader(String productHeader) {
        ProductHeader = productHeader;
    }

    public String getProductRate() {
        return ProductRate;
    }

    public void setProductRate(String productRate) {
        ProductRate = productRate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getGM1() {
        return GM1;
    }

    public void setGM1(String gm1) {
        this.GM1 = gm1;
    }

    public String getGM8() {
        return GM8;
    }

    public void setGM8(String gm8) {
        this.GM8 = gm8;
    }
}
