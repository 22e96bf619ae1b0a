/* Stand-in for the management console's table adapters (stubs/, see README): a map attribute as key=value rows. */
package com.bradetec.ma.gui.util;

import java.util.Iterator;
import java.util.List;

import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;

/** Subclasses turn the model's map into rows and back. */
public abstract class PrimitiveMapTableAspectAdapter extends ViewAspectAdapter {
    protected JRowTable table;
    private final ModelEditMediator mediator;

    public PrimitiveMapTableAspectAdapter(ModelAspectId id, JRowTable table, EditRule editRule,
                                          ModelEditMediator mediator) {
        super(id, table, editRule, null, mediator);
        this.table = table;
        this.mediator = mediator;
    }

    public Object createRowModelInstance(String key, String value) {
        return new PrimitiveModel(key, value);
    }

    /** Fills the sheet's new table with the given list of PrimitiveModel rows. */
    protected void setViewAspectValue(Object rows) {
        for (Iterator it = ((List) rows).iterator(); it.hasNext();) {
            ((IModelTableModel) table.getModel()).addRow(it.next());
        }
    }

    /** A new, empty map set in the edited bean at this aspect, so that it keeps only the rows written into it. */
    protected IAttributeMap getParentModel() throws ConfigServiceException {
        IAttributeMap data = ((ConfigBeanModel) mediator.getModel()).getData();
        String name = getModelAspectId().getName();
        IAttributeMap map = data.createAttributeMap(name);
        data.setAttribute(name, map);
        return map;
    }

    /** A row: a key and its text. Rows with the same key are equal. */
    public static class PrimitiveModel {
        private final String key;
        private final String value;

        public PrimitiveModel(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public boolean equals(Object o) {
            return o instanceof PrimitiveModel && ((PrimitiveModel) o).key.equals(key);
        }

        public int hashCode() {
            return key.hashCode();
        }
    }
}
