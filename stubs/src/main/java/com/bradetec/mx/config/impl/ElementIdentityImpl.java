/* Stand-in for the config server's implementation (stubs/, see README): the identity of a listed child, as its path components. */
package com.bradetec.mx.config.impl;

import com.bradetec.mf.common.config.IElementIdentity;

public class ElementIdentityImpl implements IElementIdentity {

    private final String[] nameComponents;

    /** The components of the child's path, e.g. {"Security", "D", "_MFUsers", "u1"}. */
    public ElementIdentityImpl(String[] nameComponents) {
        this.nameComponents = (String[]) nameComponents.clone();
    }

    public String[] getNameComponents() {
        return (String[]) nameComponents.clone();
    }
}
