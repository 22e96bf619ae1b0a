/* Stand-in for the management console's table button column (stubs/, see README): add/edit/remove buttons tracking the selection. */
package com.bradetec.ma.gui.util;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.bradetec.ma.gui.table.IModelTableModel;

/**
 * A vertical button column for a JRowTable. The edit action is enabled for exactly one selected
 * row and the remove action for one or more.
 */
public class JRowTableButtonPanel extends JButtonPanel {
    private final JRowTable table;
    private final Action defaultRemoveAction;
    private final List<AbstractButton> buttons = new ArrayList<>();
    private Action editAction;
    private Action removeAction;

    public JRowTableButtonPanel(JRowTable table, int gap, int unused1, int unused2) {
        super(true, gap);
        this.table = table;
        this.defaultRemoveAction = new RemoveRowsAction(table);
        table.addConsoleSelectionListener(e -> updateState(table.getSelectionModel()));
    }

    public void setAddAction(Action action) {
        addButton(action);
        updateState(table.getSelectionModel());
    }

    public void setEditAction(Action action) {
        editAction = action;
        addButton(action);
        updateState(table.getSelectionModel());
    }

    public void setRemoveAction(Action action) {
        removeAction = action;
        addButton(action);
        updateState(table.getSelectionModel());
    }

    /** The built-in action deleting the selected rows; it has no button unless passed to setRemoveAction. */
    public Action getRemoveAction() {
        return defaultRemoveAction;
    }

    public JButton addButton(Action action) {
        JButton button = super.addButton(action);
        buttons.add(button);
        return button;
    }

    /** Enables the edit and remove actions for the selection; selectionModel may be null. */
    protected void updateState(ListSelectionModel selectionModel) {
        int selected = selectionModel != null ? getSelectedRowCount(selectionModel) : 0;
        if (editAction != null) {
            editAction.setEnabled(selected == 1);
        }
        if (removeAction != null) {
            removeAction.setEnabled(selected >= 1);
        }
    }

    protected int getSelectedRowCount(ListSelectionModel selectionModel) {
        if (selectionModel.isSelectionEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = selectionModel.getMinSelectionIndex(); i <= selectionModel.getMaxSelectionIndex(); i++) {
            if (selectionModel.isSelectedIndex(i)) {
                count++;
            }
        }
        return count;
    }

    /** The action of the button this panel added whose action command is key, or null. */
    public Action getAction(String key) {
        AbstractButton button = getButton(key);
        return button != null ? button.getAction() : null;
    }

    /** The button this panel added whose action's action command is key, or null. */
    public AbstractButton getButton(String key) {
        for (AbstractButton button : buttons) {
            Action action = button.getAction();
            if (action != null && key != null && key.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
                return button;
            }
        }
        return null;
    }

    public JTable getTable() {
        return table;
    }

    /** Deletes the table's selected rows, highest index first. */
    private static class RemoveRowsAction extends BasicGuiAction {
        private final JTable table;

        RemoveRowsAction(JTable table) {
            super("dialog.remove");
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                rows[i] = table.convertRowIndexToModel(rows[i]);
            }
            Arrays.sort(rows);
            IModelTableModel model = (IModelTableModel) table.getModel();
            for (int i = rows.length - 1; i >= 0; i--) {
                model.deleteRow(rows[i]);
            }
        }
    }
}
