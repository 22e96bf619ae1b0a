/* Stand-in for the management console's row-model table column (stubs/, see README): a TableColumn that derives its cell from the row model. */
package com.bradetec.ma.gui.table;

import javax.swing.table.TableColumn;

public class RowTableColumn extends TableColumn {
    public RowTableColumn(int modelIndex, String header, int width) {
        super(modelIndex, width);
        setHeaderValue(header);
        setPreferredWidth(width);
    }

    /** The console's tables keep their rows' order, so no column sorts. */
    public void setSortable(boolean sortable) {
    }

    /** The cell value for a row; the row model itself unless a subclass says otherwise. */
    public Object getColumnValue(Object rowModel) {
        return rowModel;
    }
}
