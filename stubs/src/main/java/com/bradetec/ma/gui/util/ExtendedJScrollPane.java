/* Stand-in for the management console's scroll pane (stubs/, see README): a plain JScrollPane. */
package com.bradetec.ma.gui.util;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ExtendedJScrollPane extends JScrollPane {

    public ExtendedJScrollPane(Component view) {
        super(view);
    }
}
