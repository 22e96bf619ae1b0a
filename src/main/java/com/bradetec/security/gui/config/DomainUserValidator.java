/*
 * Rejects a new user whose name matches a group name in the sibling groups folder, then runs the
 * superclass creation checks. The groups folder path comes from the user bean's name: the text
 * before its last _MFUsers, with _MFGroups/ appended.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.util.ConfigHelper;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

/**
 * The DomainUserValidator
 */
public class DomainUserValidator extends ConfigBeanValidator {
    public void validateModelCreation(ModelObjectAdapter mox) throws ModelValidationException {
        
        try {
            ConfigBeanModel model    = (ConfigBeanModel)mox.getModelObject();
            IConfigBean     userBean = (IConfigBean)model.getData();
            
            String userName    = (String)userBean.getAttribute(AuthenticationDomainUserPlugin.USER_NAME);
            String name        = userBean.getName();
            // Example: /domains/d1/_MFUsers/alice gives /domains/d1/, so groups are checked under
            // /domains/d1/_MFGroups/. A name without _MFUsers makes substring throw, and the
            // generic catch wraps that.
            String folderPath  = name.substring(0, name.lastIndexOf("_MFUsers"));
            String groupsFolderPath = new StringBuffer(folderPath)
                                    .append("_MFGroups")
                                    .append('/')
                                    .toString();

            if (!ConfigHelper.isAttrValueUniqueWithinFolder(userBean.getConfigServer(), 
                                                            groupsFolderPath, 
                                                            AuthenticationDomainGroupPlugin.GROUP_NAME, 
                                                            userName)) {                   
                throw new ModelValidationException("Found group with the same name.\n\nHaving groups and users with the same name is not allowed.\nPlease choose a different user name.");
            }
        }
        catch (ModelValidationException ex) {
            // Rethrown unchanged so the name-clash message is not wrapped by the generic catch
            // below.
            throw ex;
        }
        catch (Exception ex) {
            throw new ModelValidationException(ex);
        }
        
        // Reached only when there is no name clash and no error.
        super.validateModelCreation(mox);       
    }

}
