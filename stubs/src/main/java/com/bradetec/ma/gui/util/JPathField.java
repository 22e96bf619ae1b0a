/* Stand-in for the management console's path field (stubs/, see README): a text field with a browse button. */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPathField extends JPanel {
    private final JTextField field;
    private final JButton button = new JButton("...");

    public JPathField(int columns) {
        super(new BorderLayout(5, 0));
        field = new JTextField(columns);
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    /** Puts the action on the browse button; the button shows its name, or "..." when it has none. */
    public void setButtonAction(Action action) {
        button.setAction(action);
        String text = button.getText();
        if (text == null || text.isEmpty()) {
            button.setText("...");
        }
    }

    public String getText() {
        return field.getText();
    }

    public void setText(String text) {
        field.setText(text);
    }
}
