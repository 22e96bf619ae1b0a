/* Stand-in for the management console's folder plug-in (stubs/, see README): lists a config folder as child plug-ins. */
package com.bradetec.ma.gui.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.MutableTreeNode;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConsoleContext;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.impl.ElementIdentityImpl;

public abstract class ConfigFolderPlugin extends AbstractConfigPlugin {
    private boolean sorted = true;
    private boolean preloadElements;

    protected ConfigFolderPlugin(IPluginContext pluginContext, String pluginName, Map attributes) {
        super(pluginContext, pluginName, attributes);
    }

    /** Sorted folders insert a new child at its place by name; unsorted ones append it. */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /** Preloading folders load each child's element as soon as the child is made. */
    public void setPreloadElements(boolean preloadElements) {
        this.preloadElements = preloadElements;
    }

    /** A folder is no element: it has no model. */
    public Object createModel(IConfigServer configServer, boolean createNewBean) {
        return null;
    }

    public JPropSheetDialog getPropSheetDialog() {
        return null;
    }

    /** The meta attributes of each child of the folder, one HashMap each. */
    protected Set metaAttributeSet() throws ConfigServiceException {
        return getConfigServer().list(_getPluginPath());
    }

    public boolean expand() {
        try {
            for (Iterator it = metaAttributeSet().iterator(); it.hasNext();) {
                Map attributes = (Map) it.next();
                String[] name = ((IElementIdentity) attributes.get("_ELEMENT_IDENTITY")).getNameComponents();
                addChild(name[name.length - 1], attributes);
            }
        } catch (ConfigServiceException e) {
            MgmtConsole.getMgmtConsole().notifyMessage(4, "Failed to list " + _getPluginPath(), e, true);
        }
        return true;
    }

    /** A child element appeared in the folder. */
    public void onAdded(String referenceID, Map attributeValues) {
        addChild(referenceID, attributeValues);
    }

    /** Unless the child shows already, its plug-in is made by the factory of its TYPE and inserted. */
    private void addChild(String referenceID, Map attributeValues) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).toString().equals(referenceID)) {
                return;
            }
        }
        attributeValues.putIfAbsent("_ELEMENT_IDENTITY",
            createElementIdentity(referenceID, (String) attributeValues.get("TYPE")));
        attributeValues.putIfAbsent("CONFIG_VERSION", getAttributes().getConfigVersion());
        attributeValues.putIfAbsent("PRODUCT_VERSION", getAttributes().getProductVersion());
        try {
            IPlugin child = createChildPlugin((String) attributeValues.get("TYPE"), attributeValues);
            if (child != null) {
                addChildPlugin(child, attributeValues);
                if (preloadElements) {
                    child.getModel();
                }
            }
        } catch (Exception e) {
            MgmtConsole.getMgmtConsole().notifyMessage(4, "Failed to show " + referenceID, e, true);
        }
    }

    protected int addChildPlugin(IPlugin childPlugin, Map additionalInfo) {
        if (!sorted) {
            return super.addChildPlugin(childPlugin, additionalInfo);
        }
        int index = 0;
        while (index < getChildCount() && getChildAt(index).toString().compareTo(childPlugin.toString()) < 0) {
            index++;
        }
        insert((MutableTreeNode) childPlugin, index);
        return index;
    }

    /** The identity of the child element: its path's components. */
    protected Object createElementIdentity(String referenceID, String type) {
        return new ElementIdentityImpl((_getPluginPath() + "/" + referenceID).substring(1).split("/"));
    }

    protected IContentPane createReadablePluginContentPane() {
        return new ConfigFolderContentPane(this);
    }

    /** New offers each creatable type registered directly under the loaded plug-in. */
    public JComponent[] getMenuItems(int type) {
        if (type != 1) {
            return null;
        }
        List items = new ArrayList();
        for (Iterator it = ((ConsoleContext) getPluginContext()).getTopLevelFactories().iterator(); it.hasNext();) {
            IPluginFactory factory = (IPluginFactory) it.next();
            if (!Boolean.FALSE.equals(factory.getAttributes().get("CREATABLE"))) {
                items.add(new JBasicMenuItem(new NewConfigurationAction(this, factory,
                    getAttributes().getProductVersion(), null)));
            }
        }
        return (JComponent[]) items.toArray(new JComponent[items.size()]);
    }
}
