/*
 * Converts between a reference to a configuration element and the string shown for it, where the
 * string is the element's attribute at m_propPath and the elements are those of type m_type on
 * m_server. viewValueToModel turns a typed or picked name into the matching element by querying
 * the server, modelValueToView reads the current reference from the property sheet's model at
 * m_path and shows its name, and getViewStringValues supplies the list of names to choose from.
 * The no-argument constructor leaves every field null.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromElementType;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class SPIRefToStringFieldConverter implements ViewValueConverter
{	
    /**
     * Property sheet whose model holds the reference at m_path; m_propPath is the attribute that
     * names each referenced element, and m_type is the element type queried on m_server.
     */
    protected JConfigDialog m_propSheet; 
    protected IConfigPath m_path;
    protected IConfigPath m_propPath;
    protected String m_type;
    protected IConfigServer m_server;
    
    public SPIRefToStringFieldConverter()
    {
    }

    public SPIRefToStringFieldConverter(	JConfigDialog propSheet, 
										   	IConfigPath path, 
										   	IConfigPath propPath, 
										   	String type, IConfigServer server	
    										)
    {
        m_propSheet = propSheet;
    	m_path = path;
    	m_propPath = propPath;
    	m_type = type;
    	m_server = server;
    }

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#viewValueToModel(java.lang.Object)
	 */
    public Object viewValueToModel(Object value) throws ViewValueConversionException
    {
        // Null or an empty string means no reference and converts to null.
        if((value != null) && (value.equals("")==false)) {
        if (value instanceof String)
        {
        	try
            {
        		String strValue = (String)value;

				Query query = new Query();
				FromElementType fromElement = new FromElementType(m_type);
				// Selects elements of type m_type whose naming attribute equals the given string.
				EqualExpression expr = new EqualExpression(new AttributeName(m_propPath.toString()), strValue);
				Where where = new Where(new BooleanExpression[] { expr });
				query.setFrom(fromElement);
				query.setWhere(where);
				Set result = m_server.loadConfigElements(query);
		        IConfigBean retval = null;
		        if (!result.isEmpty())
		        {
		        	Iterator it = result.iterator();
		            // If several elements match, the first one returned by the result set's
		            // iterator is used.
		            retval = (IConfigBean)it.next();
		        }
		        else
		        {
		            throw new ViewValueConversionException("Element " + strValue + " does not exist.");
		        }
		        return retval;
            } 
			catch (Exception e) 
            {
				// Every failure, including a server error and the no-match case above, surfaces as
				// the same "does not exist" message.
				throw new ViewValueConversionException("Element " + value + " does not exist.");
			}
        }        
        else
        {
            throw new ViewValueConversionException("SPIRefToStringFieldConverter.viewValueToModel() expected a string value.");
        }
       }
        return null;//not set
    }

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#modelValueToView(java.lang.Object)
	 */
    public Object modelValueToView(Object value) throws ViewValueConversionException
    {
    	// The passed value is not used; the current reference is read straight from the property
    	// sheet's model data at m_path.
    	ConfigBeanModel model = (ConfigBeanModel)m_propSheet.getModel();
    	
    	Object propertySheetModelValue = model.getData().getAttribute(m_path);
        if (propertySheetModelValue != null)
		{
		    if (propertySheetModelValue instanceof IConfigBean)
		    {
		        String returnValue = "";
				try {
                    // A referenced element is shown by its naming attribute; a failure reading it
                    // is rethrown for the aspect named by m_propPath.
                    returnValue = (String)(((IConfigBean)propertySheetModelValue).getAttribute(m_propPath));
                } catch (Exception e) {
                    throw new ViewValueConversionException(e, ModelAspectId.forName(m_propPath.toString()));
                }
		        return returnValue; 
		    }
		    else
		    {
		        // Any other stored value is shown through toString.
		        return propertySheetModelValue.toString();
		    }
		}
        return null;//not set
    }

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getViewStringValues()
	 */
    public String[] getViewStringValues()
    {
        ArrayList data = new ArrayList();
        // The leading empty entry lets the user choose no reference, which viewValueToModel maps
        // to null.
        data.add("");
		Query query = new Query();
		FromElementType fromElement = new FromElementType(m_type);
		query.setFrom(fromElement);
		try {
			Set result = m_server.loadConfigElements(query);
			for(Iterator it = result.iterator(); it.hasNext();){						
				IConfigBean bean = (IConfigBean)it.next();
				String name = (String)bean.getAttribute(m_propPath);
				// Elements without a name are left out of the choices.
				if(name != null){
    				data.add(name);
				}
			}
		} catch (ConfigServiceException e) {
			// On a server error the failure is reported at level 4 and the names gathered so far,
			// at least the empty entry, are returned.
			MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to list the elements of type " + m_type + ".", e, true);
		}

        String[] retval = new String[data.size()];
        for (int i = 0; i < retval.length; i++)
            retval[i] = (String)data.get(i);        
        return retval;
    }
    
    public boolean isViewValueToModelSupported()
    {
        return true;
    }

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getModelClass()
	 */
    public Class getModelClass()
    {
        return IConfigBean.class;
    }

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getViewClass()
	 */
    public Class getViewClass()
    {
       return String.class;
    }
}
