/* Stand-in for the management console's content pane marker (stubs/, see README): no members. */
package com.bradetec.ma.gui.table;

public interface IContentPane {
}
