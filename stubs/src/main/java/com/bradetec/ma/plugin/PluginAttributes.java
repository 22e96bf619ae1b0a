/* Stand-in for the management console's plug-in model (stubs/, see README): the attributes of a factory or plug-in. */
package com.bradetec.ma.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginAttributes {
    private final Map values = new LinkedHashMap();

    public PluginAttributes(Map initial) {
        if (initial != null) {
            values.putAll(initial);
        }
    }

    /** Stores each {key, value} pair; later pairs override earlier ones. */
    public void put(Object[][] pairs) {
        for (int i = 0; i < pairs.length; i++) {
            values.put(pairs[i][0], pairs[i][1]);
        }
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getConfigVersion() {
        return (String) values.get("CONFIG_VERSION");
    }

    public String getProductVersion() {
        return (String) values.get("PRODUCT_VERSION");
    }

    Map toMap() {
        return new LinkedHashMap(values);
    }
}
