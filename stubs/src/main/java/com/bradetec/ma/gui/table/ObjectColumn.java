/* Stand-in for the management console's object column (stubs/, see README): the row model itself is the cell. */
package com.bradetec.ma.gui.table;

public class ObjectColumn extends RowTableColumn {

    public ObjectColumn(int modelIndex, String header, int width) {
        super(modelIndex, header, width);
    }
}
