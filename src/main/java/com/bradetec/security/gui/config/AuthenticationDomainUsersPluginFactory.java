/*
 * Registers the users folder plugin type with its display, templating and creation flags. It names
 * the user plugin factory as its one child factory and builds AuthenticationDomainUsersPlugin
 * instances from a context, a name and an attribute map.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.Map;

/**
 * The AuthenticationDomainUsersPluginFactory
 */
public class AuthenticationDomainUsersPluginFactory extends SecurityChildPluginFactory
{
	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_USER_FOLDER";
	public static final String DISPLAY_TYPE = "User Folder";
    
	/**
	 * Type and display names plus flags marking the folder as neither templatable nor creatable;
	 * the constructor merges them into the factory's attributes.
	 */
	private static final Object[][] ATTRIBUTES =
    {
        {"TYPE", PLUGIN_TYPE },
    	{"DISPLAY_TYPE", DISPLAY_TYPE },
        {"TEMPLATABLE", Boolean.FALSE},
        {"CREATABLE", Boolean.FALSE},
    };
    
	/**
	 * Constructor.
	 */
	public AuthenticationDomainUsersPluginFactory()
	{
		super();
        getAttributes().put(ATTRIBUTES);
	}
	protected IPluginFactory[] createChildFactories()
	{
		return new IPluginFactory[]
        {       
            new AuthenticationDomainUserPluginFactory()
        };
	}

    /**
	 * create a new plugin instance.
	 *
	 * @param pluginContext the plugin context.
	 * @param pluginName the plugin name.
	 * @param attributes the plugin attributes.
	 */

    public IPlugin newInstance(IPluginContext pluginContext, String pluginName, Map attributes) throws Exception
    {
		return  new AuthenticationDomainUsersPlugin(pluginContext, pluginName, attributes);
    }
}
