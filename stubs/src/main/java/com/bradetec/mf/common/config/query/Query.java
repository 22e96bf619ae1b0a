/* Stand-in for the config server's query API (stubs/, see README): a source (folder or element type) and an optional Where. */
package com.bradetec.mf.common.config.query;

public class Query {

    private FromFolder fromFolder;
    private FromElementType fromElementType;
    private Where where;

    public Query() {
    }

    public Query setFrom(FromFolder from) {
        this.fromFolder = from;
        this.fromElementType = null;
        return this;
    }

    public Query setFrom(FromElementType from) {
        this.fromElementType = from;
        this.fromFolder = null;
        return this;
    }

    public Query setWhere(Where where) {
        this.where = where;
        return this;
    }

    public FromFolder getFromFolder() {
        return fromFolder;
    }

    public FromElementType getFromElementType() {
        return fromElementType;
    }

    public Where getWhere() {
        return where;
    }
}
