/* Stand-in for the management console's bean propagator (stubs/, see README): stores an edited bean, names and shows a new one. */
package com.bradetec.ma.gui.config.propsheets;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.TreeNode;

import com.bradetec.ma.gui.config.ConfigFolderPlugin;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;

import modelobjects.framework.IModelObjectPropagator;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class ConfigBeanPropagator implements IModelObjectPropagator {
    private final IConfigPlugin plugin;

    public ConfigBeanPropagator(IConfigPlugin plugin) {
        this.plugin = plugin;
    }

    protected IConfigPlugin getPlugin() {
        return plugin;
    }

    /**
     * A new element takes the view name as plug-in name and rename(model) as path, is stored by
     * propagateModelEdit, and then shows under its parent folder.
     */
    public void propagateModelCreation(ModelObjectAdapter model) throws ModelPropagationException {
        ConfigBeanModel beanModel = (ConfigBeanModel) model.getModelObject();
        plugin.setPluginName(beanModel.getViewName());
        ((IConfigBean) beanModel.getData()).setName(rename(beanModel));
        propagateModelEdit(model);
        TreeNode parent = ((TreeNode) plugin).getParent();
        if (parent instanceof ConfigFolderPlugin) {
            Map attributes = new HashMap();
            attributes.put("TYPE", plugin.getAttributes().get("TYPE"));
            attributes.put("CONFIG_VERSION", plugin.getAttributes().getConfigVersion());
            attributes.put("PRODUCT_VERSION", plugin.getAttributes().getProductVersion());
            ((ConfigFolderPlugin) parent).onAdded(beanModel.getViewName(), attributes);
        }
    }

    /** Stores the bean, and commits on a transacted server. */
    public void propagateModelEdit(ModelObjectAdapter model) throws ModelPropagationException {
        IConfigBean bean = (IConfigBean) ((ConfigBeanModel) model.getModelObject()).getData();
        IConfigServer configServer = bean.getConfigServer();
        try {
            configServer.storeConfigElement(bean);
            if (configServer.isTransacted()) {
                configServer.commit();
            }
        } catch (ConfigServiceException e) {
            throw new ModelPropagationException(e);
        }
    }

    public void performModelDeletion(ConfigBeanModel model) throws ModelPropagationException {
        try {
            ((IConfigBean) model.getData()).getConfigServer().storeConfigElements(new IConfigElement[0],
                new String[] { model.getConfigName() });
        } catch (ConfigServiceException e) {
            throw new ModelPropagationException(e);
        }
    }

    /** The element's path for the model's view name: same folder, view name last. */
    protected String rename(ConfigBeanModel model) {
        String path = model.getConfigName();
        return path.substring(0, path.lastIndexOf('/') + 1) + model.getViewName();
    }
}
