/* Stand-in for the management console's New action (stubs/, see README): creates an element through its property sheet. */
package com.bradetec.ma.gui.config;

import java.awt.event.ActionEvent;

import javax.swing.tree.MutableTreeNode;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigServer;

public class NewConfigurationAction extends BasicAction {
    private final IPlugin parent;
    private final IPluginFactory factory;
    private final String productVersion;

    /** The label comes from the resource key, or else from the factory's DISPLAY_TYPE. */
    public NewConfigurationAction(IPlugin parent, IPluginFactory factory, String productVersion, String resourceKey) {
        this.parent = parent;
        this.factory = factory;
        this.productVersion = productVersion;
        putValue(NAME, resourceKey != null ? ResourceManager.getString(getClass(), resourceKey)
            : "New " + factory.getAttributes().get("DISPLAY_TYPE"));
    }

    /**
     * Makes the plug-in under a provisional name no stored element has, under the parent, and opens
     * its property sheet on a new model; OK there stores it and adds it to the parent.
     */
    public void actionPerformed(ActionEvent event) {
        MgmtConsole console = MgmtConsole.getMgmtConsole();
        try {
            IConfigServer configServer = parent.getPluginContext().getConfigContext().getConfigServer();
            String name = "New " + factory.getAttributes().get("DISPLAY_TYPE");
            AbstractConfigPlugin plugin =
                (AbstractConfigPlugin) factory.createPlugin(parent.getPluginContext(), name, productVersion, null);
            plugin.setParent((MutableTreeNode) parent);
            for (int i = 2; isStored(configServer, plugin._getPluginPath()); i++) {
                plugin.setPluginName(name + " " + i);
            }
            JPropSheetDialog sheet = plugin.getPropSheetDialog();
            sheet.editInstance(plugin, plugin.createModel(configServer, true), true);
            sheet.setVisible(true);
            console.refresh((MutableTreeNode) parent);
        } catch (Exception e) {
            console.notifyMessage(4, "Unable to create the new element.", e, true);
        }
    }

    private static boolean isStored(IConfigServer configServer, String path) {
        try {
            configServer.loadConfigElement(path);
            return true;
        } catch (ConfigServiceException e) {
            return false;
        }
    }
}
