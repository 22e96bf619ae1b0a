/*
 * Creates user plugins for an authentication domain: the constructor puts the type attributes,
 * including CREATABLE false, into the attribute map, and newInstance builds the plugin from the
 * context, name and extra info.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainUserPluginFactory
	extends SecurityChildPluginFactory {

	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_USER";
	public static final String DISPLAY_TYPE = "User";

	private static final Object[][] ATTRIBUTES =
		{
			{ "TYPE", PLUGIN_TYPE },
			{ "DISPLAY_TYPE", DISPLAY_TYPE },
			{ "TEMPLATABLE", Boolean.FALSE },
			{ "CREATABLE", Boolean.FALSE }};

	public AuthenticationDomainUserPluginFactory() {
		getAttributes().put(ATTRIBUTES);
	}


	public IPlugin newInstance(IPluginContext pc, String name, Map additionalInfo)
		throws Exception {
			
		// AuthenticationDomainUserPlugin's constructor is package-private, so code outside this
		// package reaches it through this factory.
		return new AuthenticationDomainUserPlugin(pc, name, additionalInfo);
	}

}
