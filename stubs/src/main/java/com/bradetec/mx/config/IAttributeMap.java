/* Stand-in for the config server's client API (stubs/, see README): a map of attributes, possibly nested. */
package com.bradetec.mx.config;

import java.util.Map;

public interface IAttributeMap extends Map {

    /** A shallow copy. */
    Object clone();

    /** Walks the components through nested maps; null when absent. */
    Object getAttribute(IConfigPath path);

    Object getAttribute(String key);

    /** A null value removes the entry; missing parent maps are created. */
    void setAttribute(IConfigPath path, Object value) throws ConfigServiceException;

    /** A null value removes the entry. */
    void setAttribute(String key, Object value) throws ConfigServiceException;

    /** No error when absent. */
    Object removeAttribute(IConfigPath path) throws ConfigServiceException;

    /** Throws "am-attr-not-found" when the key is absent. */
    Object removeAttribute(String key) throws ConfigAttributeException;

    /** A new empty child map, not attached: attach it with setAttribute. */
    IAttributeMap createAttributeMap(String name);
}
