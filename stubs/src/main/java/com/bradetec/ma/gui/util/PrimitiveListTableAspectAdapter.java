/* Stand-in for the management console's table adapters (stubs/, see README): a list of strings as ordered table rows. */
package com.bradetec.ma.gui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.bradetec.ma.gui.table.IModelTableModel;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;

public class PrimitiveListTableAspectAdapter extends ViewAspectAdapter {
    protected JRowTable table;

    public PrimitiveListTableAspectAdapter(ModelAspectId id, JRowTable table, EditRule editRule,
                                           ModelEditMediator mediator) {
        super(id, table, editRule, null, mediator);
        this.table = table;
    }

    public Object createRowModelInstance(String value) {
        return new PrimitiveModel(value);
    }

    /** Fills the sheet's new table with one row per string. */
    protected void setViewAspectValue(Object value) {
        if (value != null) {
            for (Iterator it = ((List) value).iterator(); it.hasNext();) {
                ((IModelTableModel) table.getModel()).addRow(createRowModelInstance((String) it.next()));
            }
        }
    }

    /** The rows' strings, in row order. */
    public Object getViewAspectValue() {
        List values = new ArrayList();
        for (Iterator it = ((IModelTableModel) table.getModel()).getContents().iterator(); it.hasNext();) {
            values.add(((PrimitiveModel) it.next()).getValue());
        }
        return values;
    }

    public static class PrimitiveModel {
        private final String value;

        public PrimitiveModel(String value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
