/*
 * Defines the root factory for the security configuration plugin. Its static constants give the
 * plugin type, display name, configuration version, supported product versions and build revision,
 * and the constructor registers them as name/value pairs in the inherited attribute store.
 * createChildFactories supplies three child factories.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.security.gui.Version;

/**
 * <code>SecurityPluginFactory</code> is responsible for creating 
 * Security plugin instance.
 */
public class SecurityPluginFactory
	extends AbstractConfigPluginFactory
{
    // Release numbers for this plugin
    //
    public static final String PLUGIN_TYPE = "SECURITY_ROOT_PLUGIN"; 
    /**
     * The display name and revision are read from Version when the class initializes, not written
     * as literals.
     */
    public static final String DISPLAY_TYPE = Version.getProductName(); 
    public static final String CONFIG_VERSION = "103";

    public static final String[] PRODUCT_VERSIONS = { "7.6" }; 
    	
    public static final String PLUGIN_REVISION = Version.getBuildNumber(); 

	// Attribute name/value pairs registered with the factory
	private static final Object[][] ATTRIBUTES = 
		{	{ "TYPE", PLUGIN_TYPE }
			, { "DISPLAY_TYPE", DISPLAY_TYPE }
			, { "CONFIG_VERSION", CONFIG_VERSION }
			, { "PRODUCT_VERSIONS", PRODUCT_VERSIONS }
			, { "PLUGIN_REVISION", PLUGIN_REVISION } 
			, { "PRODUCT_FAMILY_ID", "Sonic Security" }
		};
	
	/** Creates an instance of <code>SecurityPluginFactory</code> */
	public SecurityPluginFactory()
	{
		// The ATTRIBUTES pairs are registered as the instance is built.
		getAttributes().put(ATTRIBUTES);
	}
	
    protected IPluginFactory[] createChildFactories()
    {
        // Each call builds a new array with new child factory instances, in this fixed order.
        return new IPluginFactory[] {  
        		  new AuthenticationDomainPluginFactory()
        		, new AuthenticationSPIPluginFactory()
        		, new ManagementSPIPluginFactory()
       };
    }    
}
