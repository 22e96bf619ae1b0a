/* Stand-in for the config server's client API (stubs/, see README): an element type and its attribute descriptions. */
package com.bradetec.mx.config;

public interface IConfigType extends IAttributeDescription {

    String getName();

    /** The (possibly nested) description at that path, or null when unknown. */
    IAttributeDescription getAttributeDescription(IConfigPath path);

    /** The top-level attributes marked required, in schema order. */
    String[] getRequiredAttributes();
}
