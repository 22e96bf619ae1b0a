/* Stand-in for the config server's implementation (stubs/, see README): an ordered attribute map whose values may be nested maps. */
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;
import java.util.LinkedHashMap;

public class AttributeMapImpl extends LinkedHashMap implements IAttributeMap {

    /** The map's name (a bean's element path), used in error messages. */
    protected String name;

    public AttributeMapImpl(String name) {
        this.name = name;
    }

    public Object getAttribute(IConfigPath path) {
        Object value = this;
        String[] components = path.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (!(value instanceof IAttributeMap)) {
                return null;
            }
            value = ((IAttributeMap) value).getAttribute(components[i]);
        }
        return value;
    }

    public Object getAttribute(String key) {
        return get(key);
    }

    public void setAttribute(IConfigPath path, Object value) throws ConfigServiceException {
        String[] components = path.getComponents();
        IAttributeMap parent = this;
        for (int i = 0; i < components.length - 1; i++) {
            Object child = parent.getAttribute(components[i]);
            if (child == null) {
                if (value == null) {
                    return;
                }
                child = parent.createAttributeMap(components[i]);
                parent.setAttribute(components[i], child);
            } else if (!(child instanceof IAttributeMap)) {
                throw new ConfigServiceException("Attribute " + components[i] + " of " + path + " is not a map");
            }
            parent = (IAttributeMap) child;
        }
        parent.setAttribute(components[components.length - 1], value);
    }

    public void setAttribute(String key, Object value) throws ConfigServiceException {
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
    }

    public Object removeAttribute(IConfigPath path) throws ConfigServiceException {
        String[] components = path.getComponents();
        Object parent = this;
        for (int i = 0; i < components.length - 1; i++) {
            if (!(parent instanceof IAttributeMap)) {
                return null;
            }
            parent = ((IAttributeMap) parent).getAttribute(components[i]);
        }
        if (!(parent instanceof IAttributeMap)) {
            return null;
        }
        return ((IAttributeMap) parent).remove(components[components.length - 1]);
    }

    public Object removeAttribute(String key) throws ConfigAttributeException {
        if (!containsKey(key)) {
            throw new ConfigAttributeException("am-attr-not-found", new Object[] {name == null ? "" : name, key});
        }
        return remove(key);
    }

    public IAttributeMap createAttributeMap(String name) {
        return new AttributeMapImpl(name);
    }
}
