package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

/**
 * The AuthenticationSPIPluginFactory
 */
public class AuthenticationSPIPluginFactory extends SecurityChildPluginFactory
{
    public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_SPI";
    public static final String DISPLAY_TYPE = "Authentication SPI";
    
    /**
     * Authentication SPIs can be created and upgraded but not used as templates.
     */
    private static final Object[][] ATTRIBUTES =
    {
        {"TYPE", PLUGIN_TYPE },
        {"DISPLAY_TYPE", DISPLAY_TYPE},
        {"TEMPLATABLE", Boolean.FALSE},
        {"CREATABLE", Boolean.TRUE},
        {"UPGRADEABLE", Boolean.TRUE},
    };
    
    /**
     * Constructor.
     */
    public AuthenticationSPIPluginFactory()
    {
        super();
        getAttributes().put(ATTRIBUTES);
    }

    /**
     * Create a new plugin instance.
     *
     * @param pluginContext The plugin context.
     * @param pluginName    The plugin name.
     * @param attributes    The plugin attributes.
     */
    public IPlugin newInstance(IPluginContext pluginContext, String pluginName, Map attributes) throws Exception 
    {
        return  new AuthenticationSPIPlugin(pluginContext, pluginName, attributes);
    }
}
