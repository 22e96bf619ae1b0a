/*
 * Represents the users folder under an authentication domain in the console tree. It has no model
 * of its own, preloads its child elements unsorted, and builds its path by appending _MFUsers to
 * the parent plugin's path. Each user element it lists or adds is stamped with the user type and
 * the folder's config and product versions, both in metaAttributeSet and in onAdded. Access
 * follows the parent plugin: when the parent reports it is not readable, the content pane shows a
 * message instead of the list and the nested NewUserAction is disabled.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.config.ConfigFolderPlugin;
import com.bradetec.ma.gui.config.NewConfigurationAction;
import com.bradetec.ma.gui.perms.ManagementSecurityUtils;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.MessageContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigServer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * The AuthenticationDomainUsersPlugin
 */
public class AuthenticationDomainUsersPlugin extends ConfigFolderPlugin
{
	/**
	 * Extra display attributes that the constructor merges into the plugin's attribute set.
	 */
	private static final Object[][] ATTRIBUTES =
    {
        {"DISPLAY_TYPE", AuthenticationDomainUsersPluginFactory.DISPLAY_TYPE}
    };

	/**
	 * Constructor.
	 */
	AuthenticationDomainUsersPlugin(IPluginContext ctx, String name, Map attrs)
	{
		super(ctx, name, attrs);
		
		getAttributes().put(ATTRIBUTES);
        
        setSorted(false);
        setPreloadElements(true);
	}
    
    public String _getPluginName()
    {
        return "_MFUsers";
    }
    
    public String _getPluginPath()
    {
        // The parent must be an AbstractGUIPlugin or this cast fails; for example, a parent path
        // of /domains/d1 gives /domains/d1/_MFUsers.
        String parentPath = ((AbstractGUIPlugin)getParent()).getPluginPath();
        StringBuffer result = new StringBuffer().append(parentPath)
                                .append("/")
                                .append(_getPluginName());
        return result.toString();
    }
    
    /**
     * Always returns null, whatever the server or reload flag.
     */
    public Object createModel(IConfigServer server, boolean forceReload)
    {
        //No model for the users folder.
        return null;
    }


    /**
     * Takes the superclass set of per-element attribute maps and overwrites TYPE and both version
     * entries in each one, so every listed element is described as a user at this folder's
     * versions. Each entry must be a HashMap or the cast fails.
     */
    protected Set metaAttributeSet() throws ConfigServiceException {
        Set result = super.metaAttributeSet();

        Iterator metaAttrs = result.iterator();
        String configVersion = getAttributes().getConfigVersion();
        String productVersion = getAttributes().getProductVersion();
        while(metaAttrs.hasNext()) {
            HashMap attrs = (HashMap)metaAttrs.next();
            attrs.put("TYPE", "MF_AUTHENTICATION_USER");  
            attrs.put("CONFIG_VERSION", configVersion);        	
            attrs.put("PRODUCT_VERSION", productVersion);        	
            
        }

        return result;
    }
    
    public JPropSheetDialog getPropSheetDialog()
    {
        return null;
    }
    
    protected boolean isExternal()
    {
        return false;
    }

    public IContentPane createPluginContentPane()
    {
        TreeNode parent = getParent();
        // The readability check applies only to an AbstractGUIPlugin parent; any other parent
        // falls through to the normal pane.
        if (parent instanceof AbstractGUIPlugin) {
            IPlugin parentPlugin = (IPlugin)parent;
            ManagementSecurityUtils.Readability r = ManagementSecurityUtils.getReadability(parentPlugin);
            if (!r.readable) {
                return new MessageContentPane(this, r.message);
            }
        }
        
        return super.createPluginContentPane();
    }    
    
    public JComponent[] getMenuItems(int popupMenuType)
    {
        switch(popupMenuType)
        {
            // Popup type 1 yields a single New User item; when the folder is external the case
            // breaks and null is returned. Types 3, 4 and 6 also return null.
            case 1 :
                // The new user menu is only available if this
                // is not an external folder.
                if(!isExternal())
                {
                	
                	return new JComponent[]
					    {
					        new JBasicMenuItem(new NewUserAction(this, this))
					    };
                }
                break;
            // These menus are not used
            case 3 :
            case 4 :
            case 6 :
                break;
            // Every popup type not listed above is handled by the superclass.
            default :
                return super.getMenuItems(popupMenuType);
        }
        return null;
        
    }

    public void onAdded(String referenceID, Map attributeValues)
    {
        // These entries are filled in before the superclass call, so the superclass receives the
        // type, both versions and an identity built from the reference ID.
        attributeValues.put("CONFIG_VERSION", getAttributes().getConfigVersion());
        attributeValues.put("PRODUCT_VERSION", getAttributes().getProductVersion());
        attributeValues.put("TYPE", "MF_AUTHENTICATION_USER");
        attributeValues.put("_ELEMENT_IDENTITY", createElementIdentity(referenceID, "MF_AUTHENTICATION_USER"));
        super.onAdded(referenceID, attributeValues);
    }
    
	/**
	 * The New User Action
	 */
    static class NewUserAction extends NewConfigurationAction {
        private final AuthenticationDomainUsersPlugin usersPlugin;
        
        public NewUserAction(AuthenticationDomainUsersPlugin usersPlugin, IPlugin parent) {
            // The factory is looked up for the user type at the parent's config and product
            // versions; the users plugin passes itself as both arguments.
            super(parent,
                  parent.getPluginContext().getConfigContext().getPluginFactory(
                      "MF_AUTHENTICATION_USER", 
                      parent.getAttributes().getConfigVersion(), 
                      parent.getAttributes().getProductVersion()
                  ),
                  parent.getAttributes().getProductVersion(),
                  "NewUserAction.NewUserMenuItem");
            
            this.usersPlugin = usersPlugin;
        }
        
        public boolean isEnabled() { 
            // Enabled only when the folder's parent is readable and the superclass also allows it;
            // the parent must be an IPlugin for the cast.
            ManagementSecurityUtils.Readability r = ManagementSecurityUtils.getReadability((IPlugin)usersPlugin.getParent());
            return r.readable && super.isEnabled();
        }
    }
}
