/* Stand-in for the management console's table filter (stubs/, see README): marks the model of a filtered table. */
package com.bradetec.ma.gui.util;

public interface FilterTableModel {
}
