/* Stand-in for the management console's Delete action (stubs/, see README): asks, deletes the element, removes the node. */
package com.bradetec.ma.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.plugin.IPlugin;

public class DeletePluginAction extends BasicGuiAction {
    private final AbstractConfigPlugin plugin;

    public DeletePluginAction(IPlugin plugin) {
        super("plugin.delete");
        this.plugin = (AbstractConfigPlugin) plugin;
    }

    public void actionPerformed(ActionEvent event) {
        MgmtConsole console = MgmtConsole.getMgmtConsole();
        if (console.showConfirmDialog("Delete " + plugin.getPluginName() + "?", "Delete",
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            plugin.deletePlugin(plugin.getPluginContext().getConfigContext().getConfigServer());
            TreeNode parent = plugin.getParent();
            plugin.removeFromParent();
            plugin.dispose();
            console.refresh(parent);
        } catch (Exception e) {
            console.notifyMessage(4, "Unable to delete " + plugin.getPluginName() + ".", e, true);
        }
    }
}
