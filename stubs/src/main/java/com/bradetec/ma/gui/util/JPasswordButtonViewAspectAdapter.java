/* Stand-in for the management console's password button (stubs/, see README): asks a password and binds its SHA hash. */
package com.bradetec.ma.gui.util;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import com.bradetec.ma.gui.MgmtConsole;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;

public class JPasswordButtonViewAspectAdapter extends ViewAspectAdapter {
    private final boolean confirmed;
    private final boolean emptyAllowed;
    private String passwordHash;

    /**
     * The button (labelled text, or the console's "dialog.password") asks the password, twice when
     * confirmed; an empty one is refused unless emptyAllowed.
     */
    public JPasswordButtonViewAspectAdapter(ModelAspectId id, final JButton button, EditRule editRule, String text,
                                            ModelEditMediator mediator, boolean confirmed, boolean emptyAllowed) {
        super(id, button, editRule, null, mediator);
        this.confirmed = confirmed;
        this.emptyAllowed = emptyAllowed;
        button.setAction(new AbstractAction(text != null ? text : ResourceManager.getString(getClass(), "dialog.password")) {
            public void actionPerformed(ActionEvent e) {
                askPassword(button);
            }
        });
    }

    private void askPassword(JButton button) {
        JPasswordField password = new JPasswordField(20);
        JPasswordField confirmation = new JPasswordField(20);
        JPartitionPanel panel = new JPartitionPanel();
        panel.addRow("Password", password);
        if (confirmed) {
            panel.addRow("Confirm", confirmation);
        }
        if (JOptionPane.showConfirmDialog(button, panel, "Password", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        String typed = new String(password.getPassword());
        if (confirmed && !typed.equals(new String(confirmation.getPassword()))) {
            MgmtConsole.displayMessage(4, "The passwords do not match.", null, true);
        } else if (!emptyAllowed && typed.length() == 0) {
            MgmtConsole.displayMessage(4, "The password can't be empty.", null, true);
        } else {
            try {
                setPasswordValue(typed.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                MgmtConsole.displayMessage(4, "Unable to set the password.", e, true);
            }
        }
    }

    /** The new password; the bound value becomes its SHA hash. */
    public void setPasswordValue(byte[] password) throws Exception {
        passwordHash = PasswordHash.doSHA(new String(password, StandardCharsets.UTF_8));
    }

    protected void setViewAspectValue(Object value) {
        passwordHash = (String) value;
    }

    /** The hash of the password, or null while none is set. */
    public Object getViewAspectValue() {
        return passwordHash;
    }
}
