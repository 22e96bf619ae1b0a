/* Stand-in for the config server's client API (stubs/, see README): identifies a listed child by its path components. */
package com.bradetec.mf.common.config;

import com.bradetec.mx.config.ConfigServiceException;

public interface IElementIdentity {

    /** The path components of the child; the last one is its name. */
    String[] getNameComponents() throws ConfigServiceException;
}
