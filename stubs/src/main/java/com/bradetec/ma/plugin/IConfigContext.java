/* Stand-in for the management console's plug-in model (stubs/, see README): the config server and the registered factories. */
package com.bradetec.ma.plugin;

import com.bradetec.mx.config.IConfigServer;

public interface IConfigContext {
    /** The factory registered for that type and versions, or null. */
    IPluginFactory getPluginFactory(String type, String configVersion, String productVersion);

    IConfigServer getConfigServer();
}
