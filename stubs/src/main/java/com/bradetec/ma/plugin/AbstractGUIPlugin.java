/* Stand-in for the management console's plug-in model (stubs/, see README): a tree node with menus and a content pane. */
package com.bradetec.ma.plugin;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import com.bradetec.ma.gui.perms.ManagementSecurityUtils;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.MessageContentPane;
import com.bradetec.ma.gui.util.BasicAction;

public abstract class AbstractGUIPlugin extends DefaultMutableTreeNode implements IPlugin {
    private final IPluginContext pluginContext;
    private final PluginAttributes attributes;
    private String pluginName;
    private boolean displayable = true;
    private boolean expanded;
    private IContentPane contentPane;

    protected AbstractGUIPlugin(IPluginContext pluginContext, String pluginName, Map attributes) {
        this.pluginContext = pluginContext;
        this.pluginName = pluginName;
        this.attributes = new PluginAttributes(attributes);
    }

    public IPluginContext getPluginContext() {
        return pluginContext;
    }

    public PluginAttributes getAttributes() {
        return attributes;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginPath() {
        String parentPath = getParent() instanceof AbstractGUIPlugin
            ? ((AbstractGUIPlugin) getParent()).getPluginPath() : "";
        return parentPath + "/" + pluginName;
    }

    public Object getModel() {
        return null;
    }

    public String toString() {
        return pluginName;
    }

    /** Adds a child node and returns its index. */
    protected int insert(IPlugin child) {
        add((DefaultMutableTreeNode) child);
        return getIndex((DefaultMutableTreeNode) child);
    }

    /** Loads the children the first time the node is opened: the placeholders go, expand() adds the real ones. */
    public void ensureExpanded() {
        if (!expanded) {
            expanded = true;
            removeAllChildren();
            expand();
        }
    }

    public boolean expand() {
        return false;
    }

    /** Whether the node shows in the tree; hidden nodes are rows of their folder's table only. */
    public boolean canDisplay() {
        return displayable;
    }

    /** Whether the row shows in a filtered table. */
    public boolean canDisplay(Object constraint) {
        return true;
    }

    public void setDisplayable(boolean displayable) {
        this.displayable = displayable;
    }

    public IContentPane getPluginContentPane() {
        if (contentPane == null) {
            contentPane = createPluginContentPane();
        }
        return contentPane;
    }

    public IContentPane createPluginContentPane() {
        ManagementSecurityUtils.Readability readability = ManagementSecurityUtils.getReadability(this);
        return readability.readable ? createReadablePluginContentPane()
            : new MessageContentPane(this, readability.message);
    }

    protected IContentPane createReadablePluginContentPane() {
        return new MessageContentPane(this, pluginName);
    }

    /** The items of popup menu part t (1 New, 4 Delete, 5 View, ...), or null. */
    public JComponent[] getMenuItems(int type) {
        return null;
    }

    public JComponent[] getEditMenuItems() {
        return null;
    }

    /** This console has no clipboard: no cut or paste item. */
    protected JComponent getEditCutMenuItem() {
        return null;
    }

    protected JComponent getEditPasteMenuItem() {
        return null;
    }

    /** What a double-click runs; null opens the properties. */
    public BasicAction getDefaultAction() {
        return null;
    }

    /** Called when the node leaves the tree. */
    public void dispose() {
        contentPane = null;
    }
}
