/* Stand-in for the config server's query API (stubs/, see README): selects all stored elements of a type. */
package com.bradetec.mf.common.config.query;

public class FromElementType {

    private final String type;

    public FromElementType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
