/*
 * Builds external group folder plugins; everything else, including the type attributes and the
 * group child factory, comes from the inherited groups folder factory.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainExternalGroupsPluginFactory extends AuthenticationDomainGroupsPluginFactory {
	public IPlugin newInstance(IPluginContext pluginContext, String pluginName, Map attributeMap) throws Exception {
		return new AuthenticationDomainExternalGroupsPlugin(pluginContext,pluginName,attributeMap);
	}
}
