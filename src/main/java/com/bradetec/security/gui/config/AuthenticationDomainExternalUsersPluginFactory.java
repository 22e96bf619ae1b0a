/*
 * Builds external users folder plugins in place of the ordinary users plugin; all other behaviour
 * comes from the inherited users folder factory.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainExternalUsersPluginFactory extends AuthenticationDomainUsersPluginFactory {
	public IPlugin newInstance(IPluginContext pluginContext, String pluginName, Map attributeMap) throws Exception {
		return new AuthenticationDomainExternalUsersPlugin(pluginContext,pluginName,attributeMap);
	}
}
