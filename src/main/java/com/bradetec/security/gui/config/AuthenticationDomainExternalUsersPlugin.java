/*
 * Users folder plugin for external users: it prefixes the inherited plugin name with "external/"
 * and reports itself as external through isExternal.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainExternalUsersPlugin extends AuthenticationDomainUsersPlugin {

	AuthenticationDomainExternalUsersPlugin(	IPluginContext pluginContext,
												String pluginName,
												Map attributeMap	) {
		super(pluginContext,pluginName,attributeMap);
	}

	/**
	 * The name is built on whatever the superclass returns, so a superclass name "X" becomes
	 * "external/X" and any change there carries through here.
	 */
	public String _getPluginName() {
		StringBuffer pluginName = new StringBuffer();
		pluginName.append("external/");
		pluginName.append(super._getPluginName());

		return pluginName.toString();
	}

	protected boolean isExternal() {
		return true;
	}
}
