/* Stand-in for the management console's plug-in model (stubs/, see README): makes the plug-ins of one type. */
package com.bradetec.ma.plugin;

import java.util.Map;

public interface IPluginFactory {
    PluginAttributes getAttributes();

    IPlugin createPlugin(IPluginContext context, String name, String productVersion, Map attributes)
        throws Exception;
}
