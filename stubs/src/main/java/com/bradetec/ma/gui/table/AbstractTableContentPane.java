/* Stand-in for the management console's table pane (stubs/, see README): a plug-in's children as rows, optionally filtered. */
package com.bradetec.ma.gui.table;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.FilterTableModel;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.ma.plugin.IPlugin;

public abstract class AbstractTableContentPane extends JPanel implements IContentPane {
    private final AbstractGUIPlugin plugin;
    private final Rows rows = new Rows();
    private final JTable table = new JTable(rows);
    private boolean filtered;

    protected AbstractTableContentPane(IPlugin plugin) {
        super(new BorderLayout());
        this.plugin = (AbstractGUIPlugin) plugin;
        add(new JScrollPane(table), BorderLayout.CENTER);
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
                    MgmtConsole.getMgmtConsole().activate(rows.plugin(table.getSelectedRow()));
                }
            }
        });
        refresh();
    }

    private void showPopup(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (e.isPopupTrigger() && row >= 0) {
            table.setRowSelectionInterval(row, row);
            MgmtConsole.getMgmtConsole().createPopupMenu(rows.plugin(row)).show(table, e.getX(), e.getY());
        }
    }

    /** With the filter on, a child shows only when its canDisplay(this pane's table model) holds. */
    public void activateFilter(boolean on) {
        filtered = on;
        refresh();
    }

    /** Lists the plug-in's children again. */
    public void refresh() {
        plugin.ensureExpanded();
        rows.shown.clear();
        for (int i = 0; i < plugin.getChildCount(); i++) {
            if (plugin.getChildAt(i) instanceof AbstractGUIPlugin) {
                AbstractGUIPlugin child = (AbstractGUIPlugin) plugin.getChildAt(i);
                if (!filtered || child.canDisplay(rows)) {
                    rows.shown.add(child);
                }
            }
        }
        rows.fireTableDataChanged();
    }

    private static class Rows extends AbstractTableModel implements FilterTableModel {
        private final List shown = new ArrayList();

        AbstractGUIPlugin plugin(int row) {
            return (AbstractGUIPlugin) shown.get(row);
        }

        public int getRowCount() {
            return shown.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Type";
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? plugin(row).getPluginName() : plugin(row).getAttributes().get("DISPLAY_TYPE");
        }
    }
}
