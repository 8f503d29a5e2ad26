// Stand-in for the ksoap2 library's SoapSerializationEnvelope, written for this project. Only the
// members the app uses are present.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Envelope that takes a SoapObject as the request and gives back the method's result.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Kept for the callers, which set it for .NET services. Requests are always written the way
     * .NET expects (child elements in the method's default namespace).
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first property of the reply body (the MethodResult element): a SoapObject when it has
     * child elements, otherwise a SoapPrimitive. Null when there is no reply or it is empty.
     */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyIn;
            if (body.getPropertyCount() > 0) {
                return body.getProperty(0);
            }
        }
        return null;
    }
}
