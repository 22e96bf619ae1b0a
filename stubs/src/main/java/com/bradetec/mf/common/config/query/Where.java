/* Stand-in for the config server's query API (stubs/, see README): a conjunction of expressions. */
package com.bradetec.mf.common.config.query;

import com.bradetec.mx.config.IAttributeMap;

public class Where {

    private final BooleanExpression[] expressions;

    public Where(BooleanExpression[] expressions) {
        this.expressions = expressions;
    }

    /** True when every expression holds. */
    public boolean matches(IAttributeMap bean) {
        for (int i = 0; i < expressions.length; i++) {
            if (!expressions[i].evaluate(bean)) {
                return false;
            }
        }
        return true;
    }
}
