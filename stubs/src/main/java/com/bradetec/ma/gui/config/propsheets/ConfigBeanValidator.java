/* Stand-in for the management console's bean validator (stubs/, see README): refuses a bean that lacks a required attribute. */
package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigAttributeException;

import modelobjects.framework.IModelObjectValidator;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class ConfigBeanValidator implements IModelObjectValidator {
    public void validateModelCreation(ModelObjectAdapter model) throws ModelValidationException {
        validateModelEdit(model);
    }

    /** Every attribute the element type requires must have a value. */
    public void validateModelEdit(ModelObjectAdapter model) throws ModelValidationException {
        ConfigBeanModel beanModel = (ConfigBeanModel) model.getModelObject();
        String[] required = beanModel.getType().getRequiredAttributes();
        for (int i = 0; i < required.length; i++) {
            if (beanModel.getData().getAttribute(required[i]) == null) {
                throw new ModelValidationException(new ConfigAttributeException("am-validate-complete-req-attr-missing",
                    new Object[] { beanModel.getConfigName(), required[i] }));
            }
        }
    }

    /** Nothing is checked before a deletion here. */
    public void validateModelDeletion(ModelObjectAdapter model) throws ModelValidationException {
    }
}
