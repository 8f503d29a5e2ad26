// Stand-in for the ksoap2 library's SoapEnvelope, written for this project (the real library
// is not available from any registry here). Only the members the app uses are present.
package org.ksoap2;

/**
 * Holds the outgoing request (bodyOut) and the parsed reply (bodyIn) of one SOAP call.
 */
public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in writes and reads. */
    public static final int VER11 = 110;

    /** The parsed reply body: the element inside soap:Body, as a SoapObject. */
    public Object bodyIn;

    /** The request to send: a SoapObject whose name is the method. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }
}
