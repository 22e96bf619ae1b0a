/* Stand-in for the config server's implementation (stubs/, see README): one schema attribute with its nested child descriptions. */
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IConfigPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributeDescriptionImpl implements IAttributeDescription {

    private final String name;
    String kind;
    boolean required;
    private final Map children = new LinkedHashMap();

    public AttributeDescriptionImpl(String name, String kind, boolean required) {
        this.name = name;
        this.kind = kind;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getKind() {
        return kind;
    }

    /** Walks the path's components through the child descriptions; null when unknown. */
    public IAttributeDescription getAttributeDescription(IConfigPath path) {
        AttributeDescriptionImpl d = this;
        String[] components = path.getComponents();
        for (int i = 0; i < components.length && d != null; i++) {
            d = (AttributeDescriptionImpl) d.children.get(components[i]);
        }
        return d;
    }

    /** Names of the direct children marked required, in schema order. */
    public String[] getRequiredAttributes() {
        List names = new ArrayList();
        for (Iterator it = children.values().iterator(); it.hasNext();) {
            AttributeDescriptionImpl d = (AttributeDescriptionImpl) it.next();
            if (d.required) {
                names.add(d.name);
            }
        }
        return (String[]) names.toArray(new String[0]);
    }

    /** The child of that name, created (kind "map", not required) when missing. */
    AttributeDescriptionImpl child(String childName) {
        AttributeDescriptionImpl d = (AttributeDescriptionImpl) children.get(childName);
        if (d == null) {
            d = new AttributeDescriptionImpl(childName, "map", false);
            children.put(childName, d);
        }
        return d;
    }
}
