/* Stand-in for the management console's row-model table (stubs/, see README): a JTable over a ModelListTableModel. */
package com.bradetec.ma.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.bradetec.ma.gui.table.ModelListTableModel;

/**
 * A table whose model is a ModelListTableModel over the given columns. The persistence id
 * (used by the real console to remember column layouts) is ignored.
 */
public class JRowTable extends ExtendedJTable {
    private final List<ListSelectionListener> consoleListeners = new ArrayList<>();

    public JRowTable(TableColumn[] columns, String persistenceId) {
        super(new ModelListTableModel(columns), columnModel(columns));
        setAutoCreateColumnsFromModel(false);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    private static TableColumnModel columnModel(TableColumn[] columns) {
        DefaultTableColumnModel model = new DefaultTableColumnModel();
        for (TableColumn column : columns) {
            model.addColumn(column);
        }
        return model;
    }

    /** Registers a selection listener that cleanup() removes again (used by the button panel). */
    void addConsoleSelectionListener(ListSelectionListener listener) {
        consoleListeners.add(listener);
        getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Stops any cell edit and removes the listeners the console layer added. Rows and selection
     * are left alone: dialogs read the selection after they are closed and cleaned up.
     */
    public void cleanup() {
        if (isEditing() && getCellEditor() != null) {
            getCellEditor().cancelCellEditing();
        }
        for (ListSelectionListener listener : consoleListeners) {
            getSelectionModel().removeListSelectionListener(listener);
        }
        consoleListeners.clear();
    }
}
