/* Stand-in for the config server's client API (stubs/, see README): an element stored on the config server. */
package com.bradetec.mx.config;

public interface IConfigElement {

    /** The element path, e.g. "/Security/D/_MFUsers/u1". */
    String getName();
}
