package com.welrera.utils;

/**
 * SOAP namespace, service address and preference keys shared by the screens and tasks.
 */
public class Constants {

    public static final String LINK = "http://tempuri.org/";
    // The address Functions posts to. A run or test can point it at another service.
    public static String URL = System.getProperty("welrera.service.url", "http://localhost:8095/Service.asmx");

    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_REGID = "regid";
    public static final String KEY_CLINTID = "clintid";
    public static final String KEY_OTP = "otp";
    public static final String KEY_MOBILNO = "mobilno";
    public static final String PASS = "pass";
    public static final String DAYS = "days";
    public static final String BADGE = "badge";
}
