/* Stand-in for the management console's plug-in actions (stubs/, see README): an action on one plug-in. */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.IPlugin;

public class BasicPluginAction extends BasicGuiAction {
    private final IPlugin plugin;

    public BasicPluginAction(IPlugin plugin, String key) {
        super(key);
        this.plugin = plugin;
    }

    public IPlugin getPlugin() {
        return plugin;
    }
}
