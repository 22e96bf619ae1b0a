/* Stand-in for the management console's Expand action (stubs/, see README): opens the node in the tree. */
package com.bradetec.ma.gui.action;

import java.awt.event.ActionEvent;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.plugin.IPlugin;

public class FolderPluginExpandAction extends BasicAction {
    private final IPlugin plugin;

    public FolderPluginExpandAction(IPlugin plugin) {
        this.plugin = plugin;
    }

    public void actionPerformed(ActionEvent event) {
        MgmtConsole.getMgmtConsole().expand(plugin);
    }
}
