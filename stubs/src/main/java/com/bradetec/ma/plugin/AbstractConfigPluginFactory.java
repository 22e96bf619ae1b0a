/* Stand-in for the management console's plug-in model (stubs/, see README): base of the plug-in factories. */
package com.bradetec.ma.plugin;

import java.util.Map;

import com.bradetec.ma.gui.config.ConfigFolderPlugin;

public abstract class AbstractConfigPluginFactory implements IPluginFactory {
    private final PluginAttributes attributes = new PluginAttributes(null);

    public PluginAttributes getAttributes() {
        return attributes;
    }

    /** The factories of the plug-ins under this one's; none by default. */
    protected IPluginFactory[] createChildFactories() {
        return new IPluginFactory[0];
    }

    /** A plain folder of config elements, for a factory that makes no plug-in of its own. */
    public IPlugin newInstance(IPluginContext context, String name, Map attributes) throws Exception {
        return new ConfigFolderPlugin(context, name, attributes) {
        };
    }

    /** The plug-in gets this factory's attributes, the product version and the given attributes. */
    public IPlugin createPlugin(IPluginContext context, String name, String productVersion, Map attributes)
        throws Exception {
        Map all = this.attributes.toMap();
        all.put("PRODUCT_VERSION", productVersion);
        if (attributes != null) {
            all.putAll(attributes);
        }
        return newInstance(context, name, all);
    }
}
