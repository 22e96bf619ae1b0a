/* Stand-in for the config server's implementation (stubs/, see README): a typed element held by a config server; equality is identity. */
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;

public class ConfigBeanImpl extends AttributeMapImpl implements IConfigBean {

    private final IConfigServer server;
    private final IConfigType type;

    public ConfigBeanImpl(IConfigServer server, String name, IConfigType type) {
        super(name);
        this.server = server;
        this.type = type;
    }

    public IConfigServer getConfigServer() {
        return server;
    }

    public IConfigType getConfigType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Identity: beans live in Sets and two beans may hold equal attributes. */
    public boolean equals(Object o) {
        return this == o;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }
}
