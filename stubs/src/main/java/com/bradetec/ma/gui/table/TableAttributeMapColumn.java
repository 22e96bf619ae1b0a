/* Stand-in for the management console's table columns (stubs/, see README): one attribute of a bean row. */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigPath;

public class TableAttributeMapColumn extends RowTableColumn {
    private final IConfigPath attribute;

    public TableAttributeMapColumn(int modelIndex, IConfigPath attribute, String header, int width) {
        super(modelIndex, header, width);
        this.attribute = attribute;
    }

    public Object getColumnValue(Object rowModel) {
        return ((ConfigBeanModel) rowModel).getData().getAttribute(attribute);
    }
}
