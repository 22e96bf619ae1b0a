/* Stand-in for the management console's static GUI helpers (stubs/, see README): menu merging, debug log, button search. */
package com.bradetec.ma.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public final class Helper {
    private static final Logger LOG = Logger.getLogger("com.bradetec.ma.gui");

    private Helper() {
    }

    /** first, then (when separator is set and rest is non-empty) a separator, then rest. */
    public static JComponent[] combineMenu(JMenuItem[] first, JComponent[] rest, boolean separator) {
        List<JComponent> items = new ArrayList<>();
        if (first != null) {
            items.addAll(Arrays.asList(first));
        }
        if (rest != null && rest.length > 0) {
            if (separator) {
                items.add(new JSeparator());
            }
            items.addAll(Arrays.asList(rest));
        }
        return items.toArray(new JComponent[0]);
    }

    public static void logDebugMessage(String message) {
        LOG.fine(message);
    }

    /** The first button, depth first, whose action is the given one; null when there is none. */
    public static Component getDescendentButtonWithAction(Container container, Action action) {
        if (container == null) {
            return null;
        }
        if (container instanceof AbstractButton && ((AbstractButton) container).getAction() == action) {
            return container;
        }
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                Component found = getDescendentButtonWithAction((Container) child, action);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
