/* Stand-in for the management console's modal dialog base (stubs/, see README): lazy initialisation, OK/cancel buttons, close command. */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A modal dialog. The first setVisible(true) runs maInitialize(), adds the button row built from
 * getButtonActions() at the bottom, packs and centres the dialog on its owner. close(int) records
 * the close command (0 = OK, 1 = cancel) and disposes; dispose runs maCleanup() once.
 */
public abstract class JMADialog extends JDialog {
    private int closeCommand = -1;
    private boolean initialized;
    private boolean cleanedUp;
    private Action okAction;
    private Action cancelAction;
    private JComponent buttonPanel;

    protected JMADialog(JMADialog owner, String titleKey) {
        super(owner, true);
        init(titleKey);
    }

    protected JMADialog(JMAFrame owner, String titleKey) {
        super(owner, true);
        init(titleKey);
    }

    private void init(String titleKey) {
        setTitle(ResourceManager.getString(getClass(), titleKey));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(1);
            }
        });
    }

    /** Builds the dialog's content; runs on the first setVisible(true). */
    protected abstract void maInitialize();

    /** Releases what maInitialize built; runs once, on dispose. */
    protected void maCleanup() {
    }

    /** 0 after OK, 1 after cancel or closing the window, -1 while not closed. */
    public int getCloseCommand() {
        return closeCommand;
    }

    public Action getDefaultOKAction() {
        if (okAction == null) {
            okAction = new BasicGuiAction("dialog.ok") {
                public void actionPerformed(ActionEvent e) {
                    onOK();
                }
            };
        }
        return okAction;
    }

    public Action getDefaultCancelAction() {
        if (cancelAction == null) {
            cancelAction = new BasicGuiAction("dialog.cancel") {
                public void actionPerformed(ActionEvent e) {
                    close(1);
                }
            };
        }
        return cancelAction;
    }

    /** The actions of the button row, OK and cancel by default. */
    public Action[] getButtonActions() {
        return new Action[] {getDefaultOKAction(), getDefaultCancelAction()};
    }

    /** The button row, built once from getButtonActions(). */
    protected JComponent getButtonPanel() {
        if (buttonPanel == null) {
            JButtonPanel panel = new JButtonPanel(false);
            panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            panel.addRemainder();
            Action[] actions = getButtonActions();
            if (actions != null) {
                for (Action action : actions) {
                    if (action != null) {
                        panel.addButton(action);
                    }
                }
            }
            buttonPanel = panel;
        }
        return buttonPanel;
    }

    protected void onOK() {
        close(0);
    }

    protected void close(int command) {
        closeCommand = command;
        dispose();
    }

    public void setVisible(boolean visible) {
        if (visible && !initialized) {
            initialized = true;
            maInitialize();
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    public void dispose() {
        if (!cleanedUp) {
            cleanedUp = true;
            maCleanup();
        }
        super.dispose();
    }
}
