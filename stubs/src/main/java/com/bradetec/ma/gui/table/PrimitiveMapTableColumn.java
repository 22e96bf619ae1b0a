/* Stand-in for the management console's table columns (stubs/, see README): the key or the value of a map row. */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter;

public class PrimitiveMapTableColumn extends RowTableColumn {
    private final boolean showsKey;

    public PrimitiveMapTableColumn(int modelIndex, boolean showsKey, String header, int width) {
        super(modelIndex, header, width);
        this.showsKey = showsKey;
    }

    public Object getColumnValue(Object rowModel) {
        PrimitiveMapTableAspectAdapter.PrimitiveModel row = (PrimitiveMapTableAspectAdapter.PrimitiveModel) rowModel;
        return showsKey ? row.getKey() : row.getValue();
    }
}
