/* Stand-in for the management console's table adapters (stubs/, see README): a map of maps as bean rows. */
package com.bradetec.ma.gui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeMap;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;

public class JTableAttributeMapAspectAdapter extends ViewAspectAdapter {
    private final JRowTable table;
    private IAttributeMap shown;

    public JTableAttributeMapAspectAdapter(ModelAspectId id, JRowTable table, EditRule editRule,
                                           ModelEditMediator mediator) {
        super(id, table, editRule, null, mediator);
        this.table = table;
    }

    /** One row per entry of the map, over the entry's own map. */
    protected void setViewAspectValue(Object value) {
        shown = (IAttributeMap) value;
        if (shown != null) {
            for (Iterator it = shown.values().iterator(); it.hasNext();) {
                ((IModelTableModel) table.getModel()).addRow(new ConfigBeanModel((IAttributeMap) it.next(), null, null));
            }
        }
    }

    /** The shown map without the entries whose rows were deleted. */
    public Object getViewAspectValue() {
        if (shown == null) {
            return null;
        }
        List kept = new ArrayList();
        for (Iterator it = ((IModelTableModel) table.getModel()).getContents().iterator(); it.hasNext();) {
            kept.add(((ConfigBeanModel) it.next()).getData());
        }
        Map result = (Map) shown.clone();
        result.values().retainAll(kept);
        return result;
    }
}
