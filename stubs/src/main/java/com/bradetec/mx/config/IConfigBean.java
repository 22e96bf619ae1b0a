/* Stand-in for the config server's client API (stubs/, see README): a typed element whose content is an attribute map. */
package com.bradetec.mx.config;

public interface IConfigBean extends IConfigElement, IAttributeMap {

    IConfigServer getConfigServer();

    IConfigType getConfigType();

    void setName(String name);
}
