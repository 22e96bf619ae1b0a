/* Stand-in for the management console's resource-keyed action (stubs/, see README): label from ResourceManager, optional delegate. */
package com.bradetec.ma.gui.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * An action whose label is the resource text for its key and whose action command is the key
 * itself. When built with a delegate, actionPerformed forwards to it; the enabled states of the
 * two actions stay independent.
 */
public class BasicGuiAction extends BasicAction {
    private final Action delegate;

    public BasicGuiAction(String key) {
        this(key, null);
    }

    public BasicGuiAction(String key, Action delegate) {
        this.delegate = delegate;
        putValue(NAME, ResourceManager.getString(getClass(), key));
        putValue(ACTION_COMMAND_KEY, key);
    }

    public void actionPerformed(ActionEvent e) {
        if (delegate != null) {
            delegate.actionPerformed(e);
        }
    }
}
