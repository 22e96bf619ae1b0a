/* Stand-in for the management console's table columns (stubs/, see README): the value of a list-of-strings row. */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.PrimitiveListTableAspectAdapter;

public class PrimitiveListTableColumn extends RowTableColumn {
    public PrimitiveListTableColumn(int modelIndex, String header, int width) {
        super(modelIndex, header, width);
    }

    public Object getColumnValue(Object rowModel) {
        return ((PrimitiveListTableAspectAdapter.PrimitiveModel) rowModel).getValue();
    }
}
