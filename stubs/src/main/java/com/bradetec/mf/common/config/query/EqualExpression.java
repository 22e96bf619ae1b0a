/* Stand-in for the config server's query API (stubs/, see README): holds when the (nested) attribute equals the value. */
package com.bradetec.mf.common.config.query;

import com.bradetec.mx.config.IAttributeMap;
import java.util.Objects;

public class EqualExpression extends BooleanExpression {

    private final AttributeName name;
    private final Object value;

    public EqualExpression(AttributeName name, Object value) {
        this.name = name;
        this.value = value;
    }

    /** Walks the name's components through nested maps from the bean and compares what it finds. */
    public boolean evaluate(IAttributeMap bean) {
        Object current = bean;
        String[] components = name.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (!(current instanceof IAttributeMap)) {
                return false;
            }
            current = ((IAttributeMap) current).getAttribute(components[i]);
        }
        return Objects.equals(value, current);
    }
}
