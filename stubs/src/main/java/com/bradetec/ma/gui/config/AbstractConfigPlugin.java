/* Stand-in for the management console's config plug-in (stubs/, see README): a plug-in over one config element. */
package com.bradetec.ma.gui.config;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.impl.InMemoryConfigServer;

public abstract class AbstractConfigPlugin extends AbstractGUIPlugin implements IConfigPlugin {
    private Object model;

    protected AbstractConfigPlugin(IPluginContext pluginContext, String pluginName, Map attributes) {
        super(pluginContext, pluginName, attributes);
    }

    protected IConfigServer getConfigServer() {
        return getPluginContext().getConfigContext().getConfigServer();
    }

    /** A new name is a new element path: the model is loaded again. */
    public void setPluginName(String pluginName) {
        super.setPluginName(pluginName);
        model = null;
    }

    /** The stored element's model, loaded once; an element not stored yet gets createModel's. */
    public Object getModel() {
        if (model == null) {
            IConfigBean stored = loadStoredBean(getConfigServer());
            model = stored != null ? new ConfigBeanModel(stored, getPluginName()) : createModel(getConfigServer(), true);
        }
        return model;
    }

    /** A model over the bean stored at _getPluginPath(), or over a new, unstored bean of this plug-in's TYPE. */
    public Object createModel(IConfigServer configServer, boolean createNewBean) {
        IConfigBean bean = loadStoredBean(configServer);
        if (bean == null) {
            bean = ((InMemoryConfigServer) configServer).createConfigBean(_getPluginPath(),
                (String) getAttributes().get("TYPE"));
        }
        return new ConfigBeanModel(bean, getPluginName());
    }

    private IConfigBean loadStoredBean(IConfigServer configServer) {
        try {
            return (IConfigBean) configServer.loadConfigElement(_getPluginPath());
        } catch (ConfigServiceException e) {
            return null;
        }
    }

    /** The meta attributes that make a folder show as this plug-in's type. */
    protected HashMap createModelMetaAttributes(boolean templateable, boolean multiConfig) {
        HashMap attributes = new HashMap();
        attributes.put("TYPE", getAttributes().get("TYPE"));
        attributes.put("CONFIG_VERSION", getAttributes().getConfigVersion());
        attributes.put("PRODUCT_VERSION", getAttributes().getProductVersion());
        return attributes;
    }

    public IConfigType getModelMetaData() {
        return ((InMemoryConfigServer) getConfigServer()).getConfigType((String) getAttributes().get("TYPE"));
    }

    /** The name of the element in its folder. */
    public String _getPluginName() {
        return getPluginName();
    }

    /** Where the element is stored. */
    public String _getPluginPath() {
        return getPluginPath();
    }

    public abstract JPropSheetDialog getPropSheetDialog();

    /** Gives the element the last segment of the new tree path as its name. */
    public void renamePlugin(IConfigServer configServer, String newPath) throws Exception {
        String path = _getPluginPath();
        configServer.rename(path, path.substring(0, path.lastIndexOf('/') + 1)
            + newPath.substring(newPath.lastIndexOf('/') + 1));
    }

    public void deletePlugin(IConfigServer configServer) throws Exception {
        configServer.storeConfigElements(new IConfigElement[0], new String[] { _getPluginPath() });
    }

    public JComponent[] getMenuItems(int type) {
        if (type == 4) {
            return new JComponent[] { new JBasicMenuItem(new DeletePluginAction(this)) };
        }
        return super.getMenuItems(type);
    }

    /** The plug-in for a child element, made by the factory registered for its type, or null. */
    protected IPlugin createChildPlugin(String pluginType, Map additionalInfo) throws Exception {
        IPluginFactory factory = getPluginContext().getConfigContext().getPluginFactory(pluginType,
            (String) additionalInfo.get("CONFIG_VERSION"), (String) additionalInfo.get("PRODUCT_VERSION"));
        if (factory == null) {
            return null;
        }
        String[] name = ((IElementIdentity) additionalInfo.get("_ELEMENT_IDENTITY")).getNameComponents();
        return factory.createPlugin(getPluginContext(), name[name.length - 1],
            (String) additionalInfo.get("PRODUCT_VERSION"), additionalInfo);
    }

    protected int addChildPlugin(IPlugin childPlugin, Map additionalInfo) {
        return insert(childPlugin);
    }
}
