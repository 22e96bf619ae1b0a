/*
 * Factory for single group plugins: the constructor registers the group element type and display
 * name, and newInstance creates an AuthenticationDomainGroupPlugin for each named entry.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainGroupPluginFactory extends SecurityChildPluginFactory {

	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_GROUP";
	public static final String DISPLAY_TYPE = "Group";

	/**
	 * Group entries are flagged as neither templatable nor creatable; PLUGIN_TYPE is also the type
	 * that the groups folder stamps on new entries and on element metadata.
	 */
	private static final Object[][] ATTRIBUTES = {
		{"TYPE", PLUGIN_TYPE},
		{"DISPLAY_TYPE", DISPLAY_TYPE},
		{"TEMPLATABLE", Boolean.FALSE},
		{"CREATABLE", Boolean.FALSE}
		};

	public AuthenticationDomainGroupPluginFactory() {
		getAttributes().put(ATTRIBUTES);
	}

	public IPlugin  newInstance(IPluginContext pluginContext, String instanceName, Map attributeMap) throws Exception {

		return new AuthenticationDomainGroupPlugin(pluginContext, instanceName, attributeMap);
	}
}
