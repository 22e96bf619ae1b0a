/* Stand-in for the config server's query API (stubs/, see README): a condition on a bean. */
package com.bradetec.mf.common.config.query;

import com.bradetec.mx.config.IAttributeMap;

public abstract class BooleanExpression {

    public abstract boolean evaluate(IAttributeMap bean);
}
