/* Stand-in for the management console's folder pane (stubs/, see README): the table of a folder's child plug-ins. */
package com.bradetec.ma.gui.config;

import com.bradetec.ma.gui.table.AbstractTableContentPane;
import com.bradetec.ma.plugin.IPlugin;

public class ConfigFolderContentPane extends AbstractTableContentPane {
    public ConfigFolderContentPane(IPlugin plugin) {
        super(plugin);
    }
}
