/* Stand-in for the management console's plug-in context (stubs/, see README): the config server and the factory registry. */
package com.bradetec.ma.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.mx.config.IConfigServer;

public class ConsoleContext implements IPluginContext, IConfigContext {
    private final IConfigServer configServer;
    private final Map factories = new HashMap();
    private final List topLevelFactories = new ArrayList();

    public ConsoleContext(IConfigServer configServer) {
        this.configServer = configServer;
    }

    public IConfigContext getConfigContext() {
        return this;
    }

    public MgmtConsole getMgmtConsole() {
        return MgmtConsole.getMgmtConsole();
    }

    public IConfigServer getConfigServer() {
        return configServer;
    }

    public IPluginFactory getPluginFactory(String type, String configVersion, String productVersion) {
        return (IPluginFactory) factories.get(type + "/" + configVersion + "/" + productVersion);
    }

    /** The types directly under a loaded plug-in's root, which New on its folder offers. */
    public List getTopLevelFactories() {
        return topLevelFactories;
    }

    /**
     * Loads a plug-in the way the console does: instantiates its factory by class name, registers
     * it and every child factory, and returns the plug-in's root folder, named by its DISPLAY_TYPE.
     */
    public AbstractGUIPlugin loadPlugin(String factoryClassName) throws Exception {
        AbstractConfigPluginFactory factory =
            (AbstractConfigPluginFactory) Class.forName(factoryClassName).getDeclaredConstructor().newInstance();
        String[] productVersions = (String[]) factory.getAttributes().get("PRODUCT_VERSIONS");
        topLevelFactories.addAll(Arrays.asList(register(factory, productVersions)));
        return (AbstractGUIPlugin) factory.createPlugin(this, (String) factory.getAttributes().get("DISPLAY_TYPE"),
            productVersions[0], null);
    }

    /**
     * Registers the factory under its TYPE, CONFIG_VERSION and each product version (its own, or
     * else its parent's), unless that TYPE is registered already; then its children. Returns them.
     */
    private IPluginFactory[] register(IPluginFactory factory, String[] productVersions) {
        PluginAttributes attributes = factory.getAttributes();
        if (attributes.get("PRODUCT_VERSIONS") != null) {
            productVersions = (String[]) attributes.get("PRODUCT_VERSIONS");
        }
        for (int i = 0; i < productVersions.length; i++) {
            factories.putIfAbsent(attributes.get("TYPE") + "/" + attributes.getConfigVersion() + "/"
                + productVersions[i], factory);
        }
        IPluginFactory[] children = ((AbstractConfigPluginFactory) factory).createChildFactories();
        for (int i = 0; i < children.length; i++) {
            register(children[i], productVersions);
        }
        return children;
    }
}
