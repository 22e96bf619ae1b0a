/* Stand-in for the management console's plug-in model (stubs/, see README): a node of the console's tree. */
package com.bradetec.ma.plugin;

import com.bradetec.ma.gui.table.IContentPane;

public interface IPlugin {
    IPluginContext getPluginContext();

    PluginAttributes getAttributes();

    /** The tree path: the parent's path, "/" and the plug-in's name. */
    String getPluginPath();

    Object getModel();

    IContentPane getPluginContentPane();
}
