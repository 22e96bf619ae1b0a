/* Stand-in for the management console's base action (stubs/, see README): a plain AbstractAction. */
package com.bradetec.ma.gui.util;

import javax.swing.AbstractAction;

public abstract class BasicAction extends AbstractAction {

    public BasicAction() {
    }
}
