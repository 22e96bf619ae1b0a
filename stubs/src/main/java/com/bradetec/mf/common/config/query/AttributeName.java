/* Stand-in for the config server's query API (stubs/, see README): an attribute name of one or more components, walked through nested maps. */
package com.bradetec.mf.common.config.query;

import java.util.ArrayList;
import java.util.List;

public class AttributeName {

    private final List components = new ArrayList();

    public AttributeName(String first) {
        components.add(first);
    }

    public AttributeName setNextComponent(String component) {
        components.add(component);
        return this;
    }

    public String[] getComponents() {
        return (String[]) components.toArray(new String[0]);
    }
}
