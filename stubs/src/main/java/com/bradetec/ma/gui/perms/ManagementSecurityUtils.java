/* Stand-in for the management console's permission checks (stubs/, see README): whether a plug-in's element can be read. */
package com.bradetec.ma.gui.perms;

import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.config.ConfigFolderPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.mx.config.ConfigServiceException;

public class ManagementSecurityUtils {
    public static class Readability {
        public boolean readable = true;
        public String message;
    }

    /** Readable unless the plug-in's element can't be loaded; the reason is the message. Folders have no element. */
    public static Readability getReadability(IPlugin plugin) {
        Readability readability = new Readability();
        if (plugin instanceof AbstractConfigPlugin && !(plugin instanceof ConfigFolderPlugin)) {
            try {
                plugin.getPluginContext().getConfigContext().getConfigServer()
                    .loadConfigElement(((AbstractConfigPlugin) plugin)._getPluginPath());
            } catch (ConfigServiceException e) {
                readability.readable = false;
                readability.message = e.getMessage();
            }
        }
        return readability;
    }
}
