/*
 * Groups folder plugin for external groups: it nests its name under "external/" and reports itself
 * as external, which removes the inherited New Group and view-system-groups menu entries.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

public class AuthenticationDomainExternalGroupsPlugin extends AuthenticationDomainGroupsPlugin {

	AuthenticationDomainExternalGroupsPlugin(	IPluginContext pluginContext,
												String pluginName,
												Map attributeMap	) {
		super(pluginContext,pluginName,attributeMap);
	}

	/**
	 * Yields "external/_MFGroups", which the inherited _getPluginPath appends to the parent's
	 * path.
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
