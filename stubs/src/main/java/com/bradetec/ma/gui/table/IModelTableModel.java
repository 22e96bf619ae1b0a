/* Stand-in for the management console's row-model table model (stubs/, see README): a TableModel over a list of row objects. */
package com.bradetec.ma.gui.table;

import java.util.List;

import javax.swing.table.TableModel;

public interface IModelTableModel extends TableModel {

    /** The first row at or after startRow whose value in column equals value, or -1. */
    int findCell(int column, int startRow, Object value);

    void insertRow(Object rowModel, int index);

    void addRow(Object rowModel);

    void deleteRow(int row);

    /** Removes the first row equal to rowModel, if any. */
    void delete(Object rowModel);

    Object getRowModel(int row);

    /** The live list of row models. */
    List getContents();
}
