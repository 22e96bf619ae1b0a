/* Stand-in for the management console's table base class (stubs/, see README): a plain JTable plus its cell renderer. */
package com.bradetec.ma.gui.util;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ExtendedJTable extends JTable {

    public ExtendedJTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    /** Renderer base for the plug-in's cells; its component is the renderer itself, a JLabel. */
    public static class ExtendedTableCellRenderer extends DefaultTableCellRenderer {

        public ExtendedTableCellRenderer() {
        }
    }
}
