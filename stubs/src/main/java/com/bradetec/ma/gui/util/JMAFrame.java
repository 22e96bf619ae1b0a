/* Stand-in for the management console's main frame class (stubs/, see README): a plain JFrame. */
package com.bradetec.ma.gui.util;

import javax.swing.JFrame;

public class JMAFrame extends JFrame {

    public JMAFrame(String title) {
        super(title);
    }
}
