/*
 * Defines the plugin type for an authentication domain. The constructor loads the type attributes
 * into the factory's attribute map, newInstance wraps the context, view name and extra info in an
 * AuthenticationDomainPlugin, and createChildFactories supplies the factories for its child
 * folders.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.Map;

public class AuthenticationDomainPluginFactory
	extends SecurityChildPluginFactory {

	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_DOMAIN";
	public static final String DISPLAY_TYPE = "Authentication Domain";

	/**
	 * Each row pairs an attribute key with its value; TYPE matches the type string that plugin
	 * code passes to getPluginFactory.
	 */
	private static final Object[][] ATTRIBUTES =
		{
			{ "TYPE", PLUGIN_TYPE },
			{ "DISPLAY_TYPE", DISPLAY_TYPE },
			{ "COMPONENT", Boolean.FALSE },
			{ "TEMPLATABLE", Boolean.FALSE },
			{ "UPGRADEABLE", Boolean.TRUE }};

	/**
	 * Constructor.
	 */
	public AuthenticationDomainPluginFactory() {
		getAttributes().put(ATTRIBUTES);
	}

	/**
	 * Creates an instance of AuthenticationDomainPlugin
	 */
	public IPlugin newInstance(
		IPluginContext pc,
		String initialViewName,
		Map additionalInfo)
		throws Exception {
		return new AuthenticationDomainPlugin(
			pc,
			initialViewName,
			additionalInfo);
	}

	/**
	 * Create child factories for AuthenticationDomain symbolic child plugin.
	 * 
	 * @return	array of child plugin factories
	 */
	protected IPluginFactory[] createChildFactories() {

		// All four factories are listed whether or not the domain is external;
		// AuthenticationDomainPlugin.expand inserts the external users and groups folders only
		// when isExternal returns true.
		return new IPluginFactory[] {
			new AuthenticationDomainUsersPluginFactory(),
			new AuthenticationDomainGroupsPluginFactory(),
			new AuthenticationDomainExternalUsersPluginFactory(),
			new AuthenticationDomainExternalGroupsPluginFactory()};
	}
}
