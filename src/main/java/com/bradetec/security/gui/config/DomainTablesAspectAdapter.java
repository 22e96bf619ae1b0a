/*
 * Binds a table of key=value rows to an attribute map. setViewAspectValue copies the map and turns
 * each non-null entry into a PrimitiveModel row that displays key=value. getViewAspectValue reads
 * the rows back, strips everything up to the first equals sign, and writes each value into the
 * parent model map under its key. Errors during this conversion are reported through the console
 * rather than thrown.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;

import java.util.ArrayList;
import java.util.Iterator;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.model.ModelAspectId;

public class DomainTablesAspectAdapter
    extends PrimitiveMapTableAspectAdapter
{

    public DomainTablesAspectAdapter(ModelAspectId id, JRowTable table, EditRule editRule, ModelEditMediator mediator)
    {
        super (id, table, editRule, mediator);
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException
    {
        // A null value leaves the table as it is.
        if (value == null)
        {
            return;
        }
        if (!(value instanceof IAttributeMap))
        {
            throw new IllegalArgumentException("The view aspect value must be of type IAttributeMap!");
        }
        try
        {
            IAttributeMap attributeMap = (IAttributeMap)value;
            IAttributeMap map = (IAttributeMap)attributeMap.clone();
            String key;
            ArrayList contentVector = new ArrayList(map.size());
            Iterator itr = map.keySet().iterator();
            while (itr.hasNext())
            {
                key = (String)itr.next();
                value = map.get(key);
                // Null values get no row; a value that is not a String fails the cast below and is
                // reported by the catch.
                if (value != null)
                {
                    PrimitiveModel model = new PrimitiveModel(key, key + "=" + (String)value);
                    contentVector.add(model);
                }
            }
            super.setViewAspectValue(contentVector);
        }
        catch (Exception ex)
        {
            MgmtConsole.getMgmtConsole().notifyMessage(4, ex.toString(), true);
        }
    }
    
    public Object getViewAspectValue()
    {
        IAttributeMap map = null;
        try
        {
            PrimitiveModel model;
            //This will update the parent model object.
            Iterator itr = ((IModelTableModel)table.getModel()).getContents().iterator();
            String data = "";
            map = getParentModel();
            while (itr.hasNext())
            {
                model = (PrimitiveModel)itr.next();
                String key = (String)model.getKey();
                // Only the first equals sign counts: timeout=30 gives 30 and a=b=c gives b=c,
                // while text with no equals sign is kept whole because indexOf returns -1.
                data = (String)model.getValue();
                //Get rid of the key= part.
                data = data.substring(data.indexOf("=") + 1);
                map.setAttribute(key, data);
            }
        }
        catch (ConfigServiceException ex)
        {
            MgmtConsole.getMgmtConsole().notifyMessage(4, ex.toString(), true);            
        }
        // After a config error the map is returned as far as it was filled, or null if the parent
        // model could not be fetched.
        return map;
    }
}
