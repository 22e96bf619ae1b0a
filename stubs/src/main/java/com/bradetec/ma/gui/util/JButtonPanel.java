/* Stand-in for the management console's button row/column (stubs/, see README): a BoxLayout panel of buttons. */
package com.bradetec.ma.gui.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons laid out along one axis. Consecutive buttons are kept a few pixels apart; in a
 * vertical panel the buttons are stretched to a common width.
 */
public class JButtonPanel extends JPanel {
    private final boolean vertical;
    private final int gap;

    public JButtonPanel(boolean vertical) {
        this(vertical, 5);
    }

    JButtonPanel(boolean vertical, int gap) {
        this.vertical = vertical;
        this.gap = gap;
        setLayout(new BoxLayout(this, vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    }

    /** Adds a glue that takes the spare room. */
    public void addRemainder() {
        add(vertical ? Box.createVerticalGlue() : Box.createHorizontalGlue());
    }

    public JButton addButton(Action action) {
        JButton button = new JButton(action);
        add(button);
        return button;
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof AbstractButton) {
            if (index == -1 && getComponentCount() > 0
                    && getComponent(getComponentCount() - 1) instanceof AbstractButton) {
                Dimension d = vertical ? new Dimension(0, gap) : new Dimension(gap, 0);
                super.addImpl(Box.createRigidArea(d), null, -1);
            }
            if (vertical) {
                AbstractButton button = (AbstractButton) comp;
                button.setAlignmentX(Component.CENTER_ALIGNMENT);
                button.setMaximumSize(new Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
            }
        }
        super.addImpl(comp, constraints, index);
    }
}
