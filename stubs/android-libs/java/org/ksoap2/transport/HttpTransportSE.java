// Stand-in for the ksoap2 library's HttpTransportSE, written for this project. It sends one SOAP
// 1.1 request with HttpURLConnection and parses the reply with Android's XmlPullParser.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts envelope.bodyOut to the service URL and stores the reply body in envelope.bodyIn.
 */
public class HttpTransportSE {

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int TIMEOUT_MS = 15000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the request and parses the reply.
     *
     * @throws IOException on a network error, a SOAP fault, or any HTTP status other than 200
     * @throws XmlPullParserException when a 200 reply is not a well-formed SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = buildRequest((SoapObject) envelope.bodyOut).getBytes(UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(errorMessage(connection, status));
            }

            InputStream in = connection.getInputStream();
            try {
                Object body = parseBody(in);
                if (isFault(body)) {
                    throw new IOException(faultString((SoapObject) body));
                }
                envelope.bodyIn = body;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    // ---- request ----

    private static String buildRequest(SoapObject method) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
        xml.append('<').append(method.getName());
        if (method.getNamespace() != null) {
            xml.append(" xmlns=\"").append(escape(method.getNamespace())).append('"');
        }
        xml.append('>');
        writeProperties(xml, method);
        xml.append("</").append(method.getName()).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            // Each property is written as a bare element with no xsi:type attribute, whereas
            // ksoap2 adds one unless implicitTypes is set.
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else if (value != null) {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    // ---- reply ----

    /**
     * Reads the envelope and returns the first element inside soap:Body as a SoapObject.
     */
    private static Object parseBody(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);

        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV_NS, "Envelope");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV_NS, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("Empty soap:Body", parser, null);
        }
        Object body = readElement(parser);
        if (body instanceof SoapPrimitive) {
            // A reply without a result element (e.g. <MethodResponse/>) still becomes an object.
            SoapPrimitive primitive = (SoapPrimitive) body;
            body = new SoapObject(primitive.getNamespace(), primitive.getName());
        }
        return body;
    }

    /**
     * Reads the element the parser is on: a SoapObject when it has child elements (in document
     * order), otherwise a SoapPrimitive holding its text.
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        List<Object> children = new ArrayList<>();
        List<String> childNames = new ArrayList<>();
        StringBuilder text = new StringBuilder();

        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                childNames.add(parser.getName());
                children.add(readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in " + name, parser, null);
            }
            event = parser.next();
        }

        if (children.isEmpty()) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        SoapObject object = new SoapObject(namespace, name);
        for (int i = 0; i < children.size(); i++) {
            object.addProperty(childNames.get(i), children.get(i));
        }
        return object;
    }

    private static boolean isFault(Object body) {
        return body instanceof SoapObject
                && ENV_NS.equals(((SoapObject) body).getNamespace())
                && "Fault".equals(((SoapObject) body).getName());
    }

    private static String faultString(SoapObject fault) {
        if (fault.hasProperty("faultstring")) {
            return fault.getProperty("faultstring").toString();
        }
        return "SOAP fault";
    }

    /**
     * The message for a non-200 reply: the SOAP faultstring when the body is a fault, otherwise
     * the HTTP status.
     */
    private static String errorMessage(HttpURLConnection connection, int status) {
        String message = "HTTP " + status + " from " + connection.getURL();
        InputStream error = connection.getErrorStream();
        if (error == null) {
            return message;
        }
        try {
            Object body = parseBody(error);
            if (isFault(body)) {
                return faultString((SoapObject) body);
            }
        } catch (IOException | XmlPullParserException e) {
            // Not a SOAP envelope; report the status.
        } finally {
            try {
                error.close();
            } catch (IOException ignored) {
                // Nothing more to read.
            }
        }
        return message;
    }
}
