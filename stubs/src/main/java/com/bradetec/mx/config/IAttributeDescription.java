/* Stand-in for the config server's client API (stubs/, see README): the schema description of one attribute. */
package com.bradetec.mx.config;

public interface IAttributeDescription {

    boolean isRequired();

    /** The kind from the schema, e.g. "string", "boolean", "map", "list", "reference". */
    String getKind();
}
