/* Stand-in for the management console's plug-in model (stubs/, see README): a config bean (or nested map) being edited. */
package com.bradetec.ma.plugin;

import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigType;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;

public class ConfigBeanModel extends ModelObjectAdapter {
    /** The aspect of the view name, which a sheet's name field binds; it is not a bean attribute. */
    public static final IConfigPath NAME = ConfigFactory.createConfigPath("_VIEW_NAME");

    private static final ModelAspectId NAME_ID = ModelAspectId.forName(NAME.toString());

    private final IAttributeMap data;
    private final IAttributeDescription description;
    private String viewName;

    public ConfigBeanModel(IConfigBean bean, String viewName) {
        this(bean, bean.getConfigType(), viewName);
    }

    public ConfigBeanModel(IAttributeMap data, IAttributeDescription description, String viewName) {
        this.data = data;
        this.description = description;
        this.viewName = viewName;
    }

    public IAttributeMap getData() {
        return data;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /** The element type, or null for a nested map. */
    public IConfigType getType() {
        return description instanceof IConfigType ? (IConfigType) description : null;
    }

    /** The element's path. */
    public String getConfigName() {
        return ((IConfigElement) data).getName();
    }

    public Object getAspectValue(ModelAspectId id) {
        return id.equals(NAME_ID) ? viewName : data.getAttribute(id.getName());
    }

    public void setAspectValue(ModelAspectId id, Object value) throws Exception {
        if (id.equals(NAME_ID)) {
            viewName = (String) value;
        } else {
            data.setAttribute(id.getName(), value);
        }
    }
}
