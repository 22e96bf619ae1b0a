package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;

import java.util.Map;

/**
 * The ManagementSPIPluginFactory
 */
public class ManagementSPIPluginFactory extends SecurityChildPluginFactory
{
    public static final String PLUGIN_TYPE = "MF_MANAGEMENT_SPI";
    public static final String DISPLAY_TYPE = "Management SPI";
    
    /**
     * Management SPIs can be created and upgraded but not used as templates.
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
    public ManagementSPIPluginFactory()
    {
        super();
        getAttributes().put(ATTRIBUTES);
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
        return  new ManagementSPIPlugin(pluginContext, pluginName, attributes);
    }
}
