/*
 * Factory for the groups folder: it registers the folder's type attributes, declares the group
 * factory as its only child so folder entries become group plugins, and creates
 * AuthenticationDomainGroupsPlugin instances.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.Map;

public class AuthenticationDomainGroupsPluginFactory extends SecurityChildPluginFactory {

	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_GROUP_FOLDER";
	public static final String DISPLAY_TYPE = "Group Folder";

	private static final Object[][] ATTRIBUTES = {
		{"TYPE", PLUGIN_TYPE},
		{"DISPLAY_TYPE", DISPLAY_TYPE},
		{"TEMPLATABLE", Boolean.FALSE},
		{"CREATABLE", Boolean.FALSE}
		};

	public AuthenticationDomainGroupsPluginFactory()
	{
		getAttributes().put(ATTRIBUTES);
	}

	/**
	 * Each call returns a new array holding a fresh group factory.
	 */
	protected IPluginFactory[] createChildFactories()
	{
		return new IPluginFactory[]{new AuthenticationDomainGroupPluginFactory()};
	}

	public IPlugin  newInstance(IPluginContext pluginContext, String instanceName, Map attributeMap)
			throws Exception
	{
		return new AuthenticationDomainGroupsPlugin(pluginContext, instanceName, attributeMap);
	}
}
