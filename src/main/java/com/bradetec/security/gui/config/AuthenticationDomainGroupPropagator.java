package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class AuthenticationDomainGroupPropagator extends ConfigBeanPropagator
{
	protected AuthenticationDomainGroupPropertySheet m_propSheet = null;

	public AuthenticationDomainGroupPropagator(IConfigPlugin element, AuthenticationDomainGroupPropertySheet propSheet)
	{
		super(element);
		this.m_propSheet = propSheet;
	}

	/**
	 * Copies the group members edited in the property sheet into the model.
	 */
	public void propagateModelEdit(ModelObjectAdapter modelObject) throws ModelPropagationException
	{
		try
		{
			ConfigBeanModel bm = (ConfigBeanModel)modelObject.getModelObject();
			IAttributeMap entry = bm.getData();

			// We need to handle the member attributes. The problem here is we have dynamic attributes
			// created and removed at run time while other attributes are model attributes
			if (m_propSheet.getAttributeMap()!=null)
				entry.setAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS,m_propSheet.getAttributeMap());
		}
		catch(Exception ex)
		{
			throw new ModelPropagationException(ex);
		}
		// Runs only after the members are set, so the base propagation sees the final map.
		super.propagateModelEdit(modelObject);
	}

	/**
	 * Called when a new group is created in the property sheet. In this case we use
	 * the group's name as the viewName of the config bean model.
	 */
	public void propagateModelCreation(ModelObjectAdapter modelObject) throws ModelPropagationException
	{
		try
		{
			ConfigBeanModel configBeanModel = (ConfigBeanModel)modelObject.getModelObject();
			IConfigBean configBean = (IConfigBean)configBeanModel.getData();
			String groupName = (String)configBean.getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);
			// The view name follows GROUP_NAME, not the plugin name.
			configBeanModel.setViewName(groupName);
		}
		catch(Exception ex)
		{
			throw new ModelPropagationException(ex);
		}
		super.propagateModelCreation(modelObject);
	}
}
