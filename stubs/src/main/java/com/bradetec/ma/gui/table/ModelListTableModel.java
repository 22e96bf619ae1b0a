/* Stand-in for the management console's list-backed table model (stubs/, see README): rows in insertion order, cells from RowTableColumns. */
package com.bradetec.ma.gui.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * One row model per row, kept in insertion order. A RowTableColumn computes its cell from the
 * row model; any other column shows the row model itself.
 */
public class ModelListTableModel extends AbstractTableModel implements IModelTableModel {
    private final TableColumn[] columns;
    private final List rows = new ArrayList();

    public ModelListTableModel(TableColumn[] columns) {
        this.columns = columns;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        Object header = columns[column].getHeaderValue();
        return header != null ? header.toString() : "";
    }

    public Object getValueAt(int row, int column) {
        Object rowModel = rows.get(row);
        if (column >= 0 && column < columns.length && columns[column] instanceof RowTableColumn) {
            return ((RowTableColumn) columns[column]).getColumnValue(rowModel);
        }
        return rowModel;
    }

    public int findCell(int column, int startRow, Object value) {
        for (int row = Math.max(0, startRow); row < rows.size(); row++) {
            if (Objects.equals(getValueAt(row, column), value)) {
                return row;
            }
        }
        return -1;
    }

    public void insertRow(Object rowModel, int index) {
        rows.add(index, rowModel);
        fireTableRowsInserted(index, index);
    }

    public void addRow(Object rowModel) {
        insertRow(rowModel, rows.size());
    }

    public void deleteRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void delete(Object rowModel) {
        int row = rows.indexOf(rowModel);
        if (row != -1) {
            deleteRow(row);
        }
    }

    public Object getRowModel(int row) {
        return rows.get(row);
    }

    public List getContents() {
        return rows;
    }

    /** Rows always stay in insertion order: the plug-in only asks for -1, unsorted. */
    public void setSortedByColumn(int column, boolean ascending) {
    }
}
