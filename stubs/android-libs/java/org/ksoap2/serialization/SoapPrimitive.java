// Stand-in for the ksoap2 library's SoapPrimitive, written for this project. Only the members the
// app uses are present.
package org.ksoap2.serialization;

/**
 * A reply element without child elements: its text.
 */
public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** The element's text, "" when it is empty. */
    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
