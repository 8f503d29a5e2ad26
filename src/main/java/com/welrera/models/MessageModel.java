/*
 * Holds one message row from a SOAP reply as four strings, set by the constructor and exposed
 * through getters and setters; fr_message builds one for each nested child of the NewDataSet
 * element.
 */
package com.welrera.models;

import org.ksoap2.serialization.SoapObject;

public class MessageModel {

    private String Title, Description, Date, Time;

    /**
     * The time property name is lower-case, unlike the other three; a null value for any of the
     * four makes toString throw NullPointerException.
     */
    public MessageModel(SoapObject soapObject) {
        setTitle(soapObject.getProperty("Title").toString());
        setDescription(soapObject.getProperty("Description").toString());
        setDate(soapObject.getProperty("Date").toString());
        setTime(soapObject.getProperty("time").toString());


    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
