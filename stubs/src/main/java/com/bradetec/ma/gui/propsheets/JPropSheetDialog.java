/* Stand-in for the management console's property sheet (stubs/, see README): edits a plug-in's model; OK validates and saves it. */
package com.bradetec.ma.gui.propsheets;

import javax.swing.JOptionPane;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mx.config.IAttributeDescription;

import modelobjects.framework.IModelObjectPropagator;
import modelobjects.framework.IModelObjectValidator;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.model.ModelObjectAdapter;

public abstract class JPropSheetDialog extends JMADialog {
    private final ModelEditMediator mediator = new ModelEditMediator();
    private final IAttributeDescription modelMetaData;
    private IModelObjectValidator validator;
    private IModelObjectPropagator propagator;
    private IPlugin plugin;
    private Object model;
    private boolean isNew;

    protected JPropSheetDialog(JMAFrame owner, String titleKey, IAttributeDescription modelMetaData) {
        super(owner, titleKey);
        this.modelMetaData = modelMetaData;
    }

    protected JPropSheetDialog(JMADialog owner, String titleKey, IAttributeDescription modelMetaData) {
        super(owner, titleKey);
        this.modelMetaData = modelMetaData;
    }

    public void setValidator(IModelObjectValidator validator) {
        this.validator = validator;
    }

    /** Without one, OK saves through a plain ConfigBeanPropagator of the plug-in. */
    public void setPropagator(IModelObjectPropagator propagator) {
        this.propagator = propagator;
    }

    /** Sets what the sheet edits; the fields are built when it is first shown. */
    public void editInstance(IPlugin plugin, Object data, boolean isNew) throws Exception {
        this.plugin = plugin;
        this.model = data;
        this.isNew = isNew;
        mediator.setModel((ModelObjectAdapter) data);
    }

    public IPlugin getPlugin() {
        return plugin;
    }

    public Object getModel() {
        return model;
    }

    public boolean isNew() {
        return isNew;
    }

    public IPluginContext getPluginContext() {
        return plugin.getPluginContext();
    }

    public IAttributeDescription getModelMetaData() {
        return modelMetaData;
    }

    public ModelEditMediator getMediator() {
        return mediator;
    }

    /** The form the fields are bound in: this sheet. */
    public JPropSheetDialog getEditForm() {
        return this;
    }

    public ModelEditMediator getModelEditMediator() {
        return mediator;
    }

    /** Applies the fields, validates and saves; a failure is shown and the sheet stays open. */
    protected void onOK() {
        try {
            mediator.setValidator(validator);
            mediator.setPropagator(propagator != null ? propagator : new ConfigBeanPropagator((IConfigPlugin) plugin));
            mediator.apply(isNew);
            super.onOK();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, getModelEditFailureMessage(e), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    protected String getModelEditFailureMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
