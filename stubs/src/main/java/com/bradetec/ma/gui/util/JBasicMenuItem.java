/* Stand-in for the management console's action menu item (stubs/, see README): a plain JMenuItem. */
package com.bradetec.ma.gui.util;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class JBasicMenuItem extends JMenuItem {

    public JBasicMenuItem(Action action) {
        super(action);
    }
}
