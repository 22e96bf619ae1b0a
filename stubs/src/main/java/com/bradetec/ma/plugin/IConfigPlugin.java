/* Stand-in for the management console's plug-in model (stubs/, see README): a plug-in over config elements. */
package com.bradetec.ma.plugin;

public interface IConfigPlugin extends IPlugin {
    void setPluginName(String name);
}
