// Stand-in for the ksoap2 library's SoapObject, written for this project. Only the members the
// app uses are present.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element with an ordered list of named properties. Used both for requests (the method
 * and its parameters) and for replies (an element that has child elements).
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends a property. Names may repeat (e.g. one "Table" per row); order is kept.
     */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    /**
     * The first property with this name.
     *
     * @throws RuntimeException when there is no property with this name
     */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("No property named " + name + " in " + this.name);
        }
        return propertyValues.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    /** The name of the property at this index; HttpTransportSE uses it to write the request. */
    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            builder.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        builder.append('}');
        return builder.toString();
    }
}
