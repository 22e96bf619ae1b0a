/* Stand-in for the management console's plug-in model (stubs/, see README): what the console hands every plug-in. */
package com.bradetec.ma.plugin;

import com.bradetec.ma.gui.MgmtConsole;

public interface IPluginContext {
    IConfigContext getConfigContext();

    MgmtConsole getMgmtConsole();
}
