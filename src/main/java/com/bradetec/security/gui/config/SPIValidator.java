/*
 * Checks SPI configuration edits through the base ConfigBeanValidator and, on creation, first
 * copies the new element's view name into its SPI name attribute, choosing the authentication or
 * management name path by configuration type.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.impl.ConfigBeanImpl;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class SPIValidator
    extends ConfigBeanValidator
{
    /*
     * @see modelobjects.framework.IModelObjectValidator#validateModelEdit(modelobjects.framework.model.ModelObjectAdapter)
     */
    public void validateModelEdit(ModelObjectAdapter model) throws ModelValidationException
    {       
    	super.validateModelEdit(model);
    }

    public void validateModelCreation(ModelObjectAdapter model) throws ModelValidationException
    {   
    	try
        {
    		ConfigBeanModel configBeanModel = (ConfigBeanModel)model.getModelObject();
			IAttributeMap data = configBeanModel.getData();        
			// The data is cast to ConfigBeanImpl to read its type; a failed cast or any other
			// error here is reported as "Could not set SPI name."
			String configType = ((ConfigBeanImpl)data).getConfigType().getName();
			
			if (configType.equals("MF_AUTHENTICATION_SPI"))
			{
				data.setAttribute(AuthenticationSPIPlugin.AUTH_SPI_NAME, configBeanModel.getViewName());				
			}			
			// Types other than these two get no name attribute set.
			if (configType.equals("MF_MANAGEMENT_SPI"))
			{
				data.setAttribute(ManagementSPIPlugin.MGMT_SPI_NAME, configBeanModel.getViewName());
			}			
		} 
    	catch (Exception e)
        {
			throw new ModelValidationException("Could not set SPI name.");
		} 
    	
    	// The base creation checks run after the name is set, so they see it.
    	super.validateModelCreation(model);
    }


    public void validateModelDeletion(ModelObjectAdapter model) throws ModelValidationException
    {        
    	super.validateModelDeletion(model);
    }
    
}
