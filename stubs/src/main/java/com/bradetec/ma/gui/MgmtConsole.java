/*
 * Stand-in for the management console (stubs/, see README): its messages and dialogs, a window with
 * the plug-in tree, content panes and popup menus, and the start that loads the Security plug-in.
 */
package com.bradetec.ma.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.config.ConfigFolderPlugin;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.AbstractTableContentPane;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.ma.plugin.ConsoleContext;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.mx.config.impl.InMemoryConfigServer;

public class MgmtConsole extends JMAFrame {
    private static final Logger LOG = Logger.getLogger("com.bradetec.ma");
    private static MgmtConsole console;

    private PluginTreeModel treeModel;
    private JTree tree;
    private final JPanel content = new JPanel(new BorderLayout());

    private MgmtConsole() {
        super("Management Console");
    }

    public static synchronized MgmtConsole getMgmtConsole() {
        if (console == null) {
            console = new MgmtConsole();
        }
        return console;
    }

    /** Opens the window on the Security plug-in over an in-memory config server. */
    public static void main(String[] args) throws Exception {
        final AbstractGUIPlugin root =
            loadSecurityPlugin(new InMemoryConfigServer("security-config-types.properties", false));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getMgmtConsole().open(root);
            }
        });
    }

    /** Gives the server an empty /Security folder and loads SecurityPluginFactory by name; returns its root folder. */
    public static AbstractGUIPlugin loadSecurityPlugin(InMemoryConfigServer configServer) throws Exception {
        configServer.setMetaAttributes("/Security", new HashMap());
        return new ConsoleContext(configServer).loadPlugin("com.bradetec.security.gui.config.SecurityPluginFactory");
    }

    public void notifyMessage(int level, String message, boolean show) {
        displayMessage(level, message, null, show);
    }

    public void notifyMessage(int level, String message, Throwable cause, boolean show) {
        displayMessage(level, message, cause, show);
    }

    /** Logs the message (4 and above are errors, 2 and 3 warnings) and, when show is true, shows it in a box. */
    public static void displayMessage(int level, String message, Throwable cause, boolean show) {
        LOG.log(level >= 4 ? Level.SEVERE : level >= 2 ? Level.WARNING : Level.INFO, message, cause);
        if (show) {
            JOptionPane.showMessageDialog(activeWindow(), cause == null ? message : message + "\n" + cause.getMessage(),
                "Management Console", level >= 4 ? JOptionPane.ERROR_MESSAGE
                    : level >= 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** JOptionPane's message and option types; the answer is JOptionPane's (0 = yes). */
    public int showConfirmDialog(String message, String title, int messageType, int optionType) {
        return JOptionPane.showConfirmDialog(activeWindow(), message, title, optionType, messageType);
    }

    private static Component activeWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /** Shows the window: the tree of plug-ins under root, and the selected node's content pane beside it. */
    public void open(AbstractGUIPlugin root) {
        root.ensureExpanded();
        treeModel = new PluginTreeModel(root);
        tree = new JTree(treeModel);
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                AbstractGUIPlugin plugin = (AbstractGUIPlugin) e.getPath().getLastPathComponent();
                plugin.ensureExpanded();
                treeModel.nodeStructureChanged(plugin);
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
        tree.addTreeSelectionListener(e -> showContent());
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.getClickCount() == 2 && path != null) {
                    activate((IPlugin) path.getLastPathComponent());
                }
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), content);
        split.setDividerLocation(250);
        getContentPane().add(split);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setSize(new Dimension(900, 600));
        setVisible(true);
        tree.setSelectionRow(0);
    }

    private void showPopup(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (e.isPopupTrigger() && path != null) {
            tree.setSelectionPath(path);
            createPopupMenu((AbstractGUIPlugin) path.getLastPathComponent()).show(tree, e.getX(), e.getY());
        }
    }

    private void showContent() {
        content.removeAll();
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            IContentPane pane = ((IPlugin) path.getLastPathComponent()).getPluginContentPane();
            if (pane instanceof AbstractTableContentPane) {
                ((AbstractTableContentPane) pane).refresh();
            }
            content.add((JComponent) pane);
        }
        content.revalidate();
        content.repaint();
    }

    /**
     * The node's popup: its menu items of parts 1 to 6 and its edit items, then Properties for
     * elements, and Rename for those the tree shows (canDisplay()): table rows keep their names.
     */
    public JPopupMenu createPopupMenu(final AbstractGUIPlugin plugin) {
        JPopupMenu menu = new JPopupMenu();
        for (int type = 1; type <= 6; type++) {
            addMenuItems(menu, plugin.getMenuItems(type));
        }
        addMenuItems(menu, plugin.getEditMenuItems());
        if (plugin instanceof AbstractConfigPlugin && !(plugin instanceof ConfigFolderPlugin)) {
            JMenuItem rename = new JMenuItem(new AbstractAction("Rename...") {
                public void actionPerformed(ActionEvent e) {
                    rename((AbstractConfigPlugin) plugin);
                }
            });
            JMenuItem properties = new JMenuItem(new AbstractAction("Properties") {
                public void actionPerformed(ActionEvent e) {
                    showProperties((AbstractConfigPlugin) plugin);
                }
            });
            addMenuItems(menu, plugin.canDisplay() ? new JComponent[] {rename, properties} : new JComponent[] {properties});
        }
        return menu;
    }

    private static void addMenuItems(JPopupMenu menu, JComponent[] items) {
        if (items != null && items.length > 0) {
            if (menu.getComponentCount() > 0) {
                menu.addSeparator();
            }
            for (int i = 0; i < items.length; i++) {
                menu.add(items[i]);
            }
        }
    }

    /** A double-click: the node's default action, or else its properties. */
    public void activate(IPlugin plugin) {
        BasicAction action = ((AbstractGUIPlugin) plugin).getDefaultAction();
        if (action != null) {
            action.actionPerformed(new ActionEvent(plugin, ActionEvent.ACTION_PERFORMED, "activate"));
        } else if (plugin instanceof AbstractConfigPlugin) {
            showProperties((AbstractConfigPlugin) plugin);
        }
    }

    /** Opens the property sheet on the element's model. */
    public void showProperties(AbstractConfigPlugin plugin) {
        try {
            JPropSheetDialog sheet = plugin.getPropSheetDialog();
            if (sheet != null) {
                sheet.editInstance(plugin, plugin.getModel(), false);
                sheet.setVisible(true);
                refresh(plugin.getParent());
            }
        } catch (Exception e) {
            notifyMessage(4, "Unable to open the properties of " + plugin.getPluginName() + ".", e, true);
        }
    }

    /** Asks a new name and renames the element to its parent's path plus that name. */
    public void rename(AbstractConfigPlugin plugin) {
        String name = JOptionPane.showInputDialog(this, "New name:", plugin.getPluginName());
        if (name != null) {
            try {
                AbstractGUIPlugin parent = (AbstractGUIPlugin) plugin.getParent();
                plugin.renamePlugin(plugin.getPluginContext().getConfigContext().getConfigServer(),
                    parent.getPluginPath() + "/" + name);
                plugin.setPluginName(name);
                refresh(parent);
            } catch (Exception e) {
                notifyMessage(4, "Unable to rename " + plugin.getPluginName() + ".", e, true);
            }
        }
    }

    /** Loads the node's children and opens it in the tree. */
    public void expand(IPlugin plugin) {
        ((AbstractGUIPlugin) plugin).ensureExpanded();
        if (tree != null) {
            treeModel.nodeStructureChanged((TreeNode) plugin);
            tree.expandPath(new TreePath(treeModel.getPathToRoot((TreeNode) plugin)));
        }
    }

    /**
     * Shows a change under the node: its subtree, and the content pane of the selection, which stays
     * where it was or, when that node is gone, moves to this node.
     */
    public void refresh(TreeNode node) {
        if (tree != null) {
            TreePath selected = tree.getSelectionPath();
            treeModel.nodeStructureChanged(node);
            TreeNode shown = selected == null ? node : (TreeNode) selected.getLastPathComponent();
            tree.setSelectionPath(new TreePath(treeModel.getPathToRoot(
                ((DefaultMutableTreeNode) shown).getRoot() == treeModel.getRoot() ? shown : node)));
            showContent();
        }
    }

    /** The tree's view of the plug-ins: nodes whose canDisplay() is false are rows of their folder's table only. */
    private static class PluginTreeModel extends DefaultTreeModel {
        PluginTreeModel(TreeNode root) {
            super(root);
        }

        private List shownChildren(Object parent) {
            List shown = new ArrayList();
            TreeNode node = (TreeNode) parent;
            for (int i = 0; i < node.getChildCount(); i++) {
                TreeNode child = node.getChildAt(i);
                if (!(child instanceof AbstractGUIPlugin) || ((AbstractGUIPlugin) child).canDisplay()) {
                    shown.add(child);
                }
            }
            return shown;
        }

        public Object getChild(Object parent, int index) {
            return shownChildren(parent).get(index);
        }

        public int getChildCount(Object parent) {
            return shownChildren(parent).size();
        }

        public int getIndexOfChild(Object parent, Object child) {
            return shownChildren(parent).indexOf(child);
        }

        public boolean isLeaf(Object node) {
            return getChildCount(node) == 0;
        }
    }
}
