package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.util.ConfigHelper;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

/**
 * <p>
 * Title: AuthenticationDomainGroupValidator
 * </p>
 * AuthenticationDomainGroupPropertySheet Validator that overrides the method 
 * validateModelCreation(ModelObjectAdapter modelObject) to validate the creation
 * of a new config item.
 */

public class AuthenticationDomainGroupValidator extends ConfigBeanValidator
{
	/**
	 * The suffix of the location of user entries in the config service.
	 */
	public static final String USER_LOCATION_SUFFIX = "/_MFUsers/";
	/**
	 * The suffix of the location of external user entries in the config service.
	 */
	public static final String EXTERNAL_USER_LOCATION_SUFFIX = "/external" + USER_LOCATION_SUFFIX;

	/**
	 * The suffix of the location of group entries in the config service.
	 */
	public static final String GROUP_LOCATION_SUFFIX = "/_MFGroups/";
	public static final String EXTERNAL_GROUP_LOCATION_SUFFIX = "/external" + GROUP_LOCATION_SUFFIX;
	/**
	 * We override this method to assure that this is a unique group name. Check the existing 
	 * groups also against users (need to make sure no user with that name as well) by getting
	 * the parent of the parent of this and then find the _MFUsers folder.
	 * <p>
	 * @param modelObject The model object we validate prior to persisting in the database.
	 */	
	public void validateModelCreation(ModelObjectAdapter modelObject) throws ModelValidationException
	{
		try
		{
			ConfigBeanModel configBeanModel = (ConfigBeanModel)modelObject.getModelObject();
			IConfigBean configBean = (IConfigBean)configBeanModel.getData();
			String groupName = (String)configBean.getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);
			String groupLocation = configBean.getName();
			// Swaps the last "_MFGroups" segment for "_MFUsers/" in the same domain. For example,
			// "/D/_MFGroups/G" becomes "/D/_MFUsers/". A name without "_MFGroups" gives -1, and
			// substring throws, which surfaces as a validation error.
			int leftUnwind = groupLocation.lastIndexOf("_MFGroups");
			groupLocation = groupLocation.substring(0,leftUnwind) + "_MFUsers" + '/';
			if(!ConfigHelper.isAttrValueUniqueWithinFolder(configBean.getConfigServer(),groupLocation,AuthenticationDomainUserPlugin.USER_NAME,groupName))
			{
				throw new ModelValidationException(	"Found user with the same name.\n\n" +
         											"Having groups and users with the same name is not allowed.\n" +
         											"Please choose a different group name.");
			}
		}
		catch(ModelValidationException ex)
		{
			// Rethrown unchanged so the message reaches the user without being wrapped.
			throw ex;
		}
		catch(Exception ex)
		{
			throw new ModelValidationException(ex);
		}
		// Runs only after the user-name clash check has passed.
		super.validateModelCreation(modelObject);
	}	
}
