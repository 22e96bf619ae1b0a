/* Stand-in for the management console's message pane (stubs/, see README): a message in place of a plug-in's content. */
package com.bradetec.ma.gui.table;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.bradetec.ma.plugin.IPlugin;

public class MessageContentPane extends JPanel implements IContentPane {
    public MessageContentPane(IPlugin plugin, String message) {
        super(new BorderLayout());
        add(new JLabel(message, JLabel.CENTER), BorderLayout.CENTER);
    }
}
