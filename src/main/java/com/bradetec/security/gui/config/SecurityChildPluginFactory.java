/*
 * Abstract base whose constructor registers the configuration version and plugin revision from
 * SecurityPluginFactory in the attributes of every subclass instance.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;

/**
 * Base class for the security child plugin factories
 */
public abstract class SecurityChildPluginFactory extends AbstractConfigPluginFactory
{
	private static final Object[][] ATTRIBUTES =
	{
		{ "CONFIG_VERSION", SecurityPluginFactory.CONFIG_VERSION},
		{ "PLUGIN_REVISION", SecurityPluginFactory.PLUGIN_REVISION}
	};
	
	public SecurityChildPluginFactory()
	{
	    getAttributes().put(ATTRIBUTES);
	}
}
