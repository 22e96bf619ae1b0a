/* Stand-in for the management console's tabbed config sheet (stubs/, see README): a config sheet whose panels are tabs. */
package com.bradetec.ma.gui.config.propsheets;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.mx.config.IAttributeDescription;

public abstract class JConfigTabbedDialog extends JConfigDialog {
    private final JTabbedPane tabs = new JTabbedPane();

    {
        tabs.setPreferredSize(new Dimension(560, 420));
    }

    protected JConfigTabbedDialog(JMAFrame owner, String resourceBase, IAttributeDescription modelMetaData) {
        super(owner, resourceBase, modelMetaData);
        getContentPane().add(tabs, BorderLayout.CENTER);
    }

    protected JConfigTabbedDialog(JConfigDialog owner, String resourceBase, IAttributeDescription modelMetaData) {
        super(owner, resourceBase, modelMetaData);
        getContentPane().add(tabs, BorderLayout.CENTER);
    }

    public void addTabPanel(String title, JComponent panel) {
        tabs.addTab(title, panel);
    }

    /** Tabs are found by their title. */
    public void setEnableTabPanel(String title, boolean enabled) {
        tabs.setEnabledAt(tabs.indexOfTab(title), enabled);
    }
}
