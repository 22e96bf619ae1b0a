/* Stand-in for the config server's client API (stubs/, see README): a dotted attribute path; toString() joins the components with '.'. */
package com.bradetec.mx.config;

public interface IConfigPath {

    /** Adds one component; mutates and returns this. */
    IConfigPath append(String component);

    /** Adds the other path's components; mutates and returns this. */
    IConfigPath append(IConfigPath path);

    String[] getComponents();
}
