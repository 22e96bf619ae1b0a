/* Stand-in for the management console's config sheet (stubs/, see README): binds fields to a config bean's attributes. */
package com.bradetec.ma.gui.config.propsheets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IConfigPath;

import modelobjects.framework.EditRule;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JComboBoxAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

public abstract class JConfigDialog extends JPropSheetDialog {
    private final String resourceBase;

    /** The title is the resource "<resourceBase>.title"; the sheet's texts are under resourceBase. */
    protected JConfigDialog(JMAFrame owner, String resourceBase, IAttributeDescription modelMetaData) {
        super(owner, resourceBase + ".title", modelMetaData);
        this.resourceBase = resourceBase;
    }

    protected JConfigDialog(JMADialog owner, String resourceBase, IAttributeDescription modelMetaData) {
        super(owner, resourceBase + ".title", modelMetaData);
        this.resourceBase = resourceBase;
    }

    /** Builds the panels. */
    protected abstract void initUI() throws Exception;

    /** Binds the fields; runs after initUI. */
    protected abstract void initForm() throws Exception;

    /** Builds and binds the fields, then shows the model's values in them. */
    protected void maInitialize() {
        try {
            initUI();
            initForm();
            getMediator().showModel(isNew());
        } catch (Exception e) {
            MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to open the property sheet.", e, true);
        }
    }

    public String getResourceString(String key) {
        return ResourceManager.getString(getClass(), resourceBase + "." + key);
    }

    /** The label of an attribute: the resource "<resourceBase>.<attribute>.label". */
    public String getResourceLabel(IConfigPath path) {
        return getResourceString(path + ".label");
    }

    public ModelAspectId getModelAspectId(IConfigPath path) {
        return ModelAspectId.forName(path.toString());
    }

    /** Only the view name is fixed once created: names change through Rename. */
    public boolean isFieldEditOnInit(IConfigPath path) {
        return path.toString().equals(ConfigBeanModel.NAME.toString());
    }

    private EditRule editRule(IConfigPath path) {
        return isFieldEditOnInit(path) ? EditRule.FOR_INIT : EditRule.ALWAYS;
    }

    public ViewAspectAdapter createJTextFieldAdapter(IConfigPath path, JTextField field, ViewValueConverter converter) {
        return new JTextFieldAdapter(getModelAspectId(path), field, editRule(path), converter, getMediator());
    }

    public ViewAspectAdapter createJCheckBoxAdapter(IConfigPath path, JCheckBox checkBox, ViewValueConverter converter) {
        return new JCheckBoxAdapter(getModelAspectId(path), checkBox, editRule(path), converter, getMediator());
    }

    public ViewAspectAdapter createJComboBoxAdapter(IConfigPath path, JComboBox comboBox, ViewValueConverter converter) {
        return new JComboBoxAdapter(getModelAspectId(path), comboBox, editRule(path), converter, getMediator());
    }
}
