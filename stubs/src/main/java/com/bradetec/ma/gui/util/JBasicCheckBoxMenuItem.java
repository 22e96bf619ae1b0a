/* Stand-in for the management console's action check-box menu item (stubs/, see README): a plain JCheckBoxMenuItem. */
package com.bradetec.ma.gui.util;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public class JBasicCheckBoxMenuItem extends JCheckBoxMenuItem {

    public JBasicCheckBoxMenuItem(Action action) {
        super(action);
    }
}
