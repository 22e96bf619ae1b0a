/* Stand-in for the config server's implementation (stubs/, see README): an element type read from the schema resource. */
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IConfigType;

public class ConfigTypeImpl extends AttributeDescriptionImpl implements IConfigType {

    public ConfigTypeImpl(String name) {
        super(name, "element", false);
    }
}
