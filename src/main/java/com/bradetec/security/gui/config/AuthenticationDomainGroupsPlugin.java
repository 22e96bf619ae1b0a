/*
 * Presents the folder of authentication domain groups in the management console. Its path is the
 * parent's path plus "_MFGroups", and both new entries and element metadata are stamped with the
 * group type and the folder's config and product versions. The content pane and the New Group
 * action both depend on the parent being readable, and a stored view preference decides whether
 * the pane filters out system groups. Subclasses whose isExternal returns true lose the New Group
 * and view-system-groups menu entries.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.config.ConfigFolderContentPane;
import com.bradetec.ma.gui.config.ConfigFolderPlugin;
import com.bradetec.ma.gui.config.NewConfigurationAction;
import com.bradetec.ma.gui.perms.ManagementSecurityUtils;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.AbstractTableContentPane;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.MessageContentPane;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicCheckBoxMenuItem;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigServer;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

/**
 * <p>
 * Title: AuthenticationDomainGroupsPlugin
 * </p>
 * A container representation in the Authentication Domain for holding the set of configured Groups.
 * This plugin can include the set of external resources of groups as well.
 */

public class AuthenticationDomainGroupsPlugin extends ConfigFolderPlugin {

	/**
	 * The attributes specific to this plugin.
	 */
	private static final Object[][] ATTRIBUTES = {
		{"DISPLAY_TYPE", AuthenticationDomainGroupsPluginFactory.DISPLAY_TYPE}
	};

	AuthenticationDomainGroupsPlugin(	IPluginContext pluginContext,
										String pluginName,
										Map attributeMap)
	{
		super(pluginContext, pluginName, attributeMap);
		getAttributes().put(ATTRIBUTES);
		setSorted(false);
		setPreloadElements(true);
	}

	/**
	 * Returns null rather than building a config model for the folder itself.
	 */
	public Object createModel(IConfigServer configServer, boolean deep)
	{
		return null;
	}

	public String _getPluginName() {
		return "_MFGroups";
	}

	/**
	 * Assumes the parent is an AbstractGUIPlugin, else the cast fails. A parent path "/D" gives
	 * "/D/_MFGroups", or "/D/external/_MFGroups" when a subclass overrides _getPluginName.
	 */
	public String _getPluginPath()
	{
		StringBuffer path = new StringBuffer();
		path.append(((AbstractGUIPlugin)getParent()).getPluginPath());
		path.append("/");
		path.append(_getPluginName());
		return path.toString();
	}

	/**
	 * Rewrites every metadata map from the superclass with the group element type and this
	 * folder's config and product versions; each element must be a HashMap or the cast fails.
	 */
	protected Set metaAttributeSet() throws ConfigServiceException
	{
		Set metaAttributeSet = super.metaAttributeSet();
		Iterator it = metaAttributeSet.iterator();

		String configVersion = getAttributes().getConfigVersion();
		String productVersion = getAttributes().getProductVersion();

		while (it.hasNext())
		{
			HashMap attrs = (HashMap)it.next();
			attrs.put ("TYPE", AuthenticationDomainGroupPluginFactory.PLUGIN_TYPE);
			attrs.put ("CONFIG_VERSION", configVersion);
			attrs.put ("PRODUCT_VERSION", productVersion);
		}

		return metaAttributeSet;
	}

	public JPropSheetDialog getPropSheetDialog()
	{
		return null;
	}

	/**
	 * An AbstractGUIPlugin parent that is not readable yields a message pane with its readability
	 * message; any other parent skips the check and gets the filtering groups pane.
	 */
	public IContentPane createPluginContentPane()
	{
		TreeNode parent = getParent();
		if (parent instanceof AbstractGUIPlugin)
		{
			ManagementSecurityUtils.Readability readability = ManagementSecurityUtils.getReadability((IPlugin)parent);
			if (!readability.readable)
			{
				return new MessageContentPane(this, readability.message);
			}
		}
		return new GroupsContentPane(this, this);
	}

	public JComponent[] getMenuItems(int type)
	{
		JComponent[] menuItems = null;
		// Types 3, 4 and 6 give no items; type 1 gives only New Group on a non-external folder and
		// null otherwise.
		switch (type) {
	        case 1 :
	        	if (!isExternal()){
	        		menuItems = new JComponent[] { new JBasicMenuItem(new NewGroupAction(this,this))};	        		
	        	}
	        	return menuItems;
			case 3:
			case 4:
            case 6:
                menuItems = null;
                break;
            // On a non-external folder, prepends a check box preset from the stored preference to
            // the inherited items; an external folder falls through to default and gets only the
            // inherited items.
            case 5:
            	if (!isExternal()){
            		JBasicCheckBoxMenuItem isViewItem = new JBasicCheckBoxMenuItem(new ViewSystemGroupsAction(this,this));
                    isViewItem.setSelected(isViewSystemGroups());
            		return Helper.combineMenu(new JMenuItem[] { isViewItem }, super.getMenuItems(type), true);
                }
            default:
            	menuItems = super.getMenuItems(type);
                break;
          }
          return menuItems;
	}
    /**
     * Defaults to true, so system groups show until the preference is turned off.
     */
    public boolean isViewSystemGroups()
    {
    	return PreferenceManager.getInstance().getBoolean("view","systemAuthenticationDomainGroups",true);
    }

	/**
	 * Overridden to handle external groups.
	 * @return boolean
	 */
	protected boolean isExternal(){
		// The external groups subclass returns true here, which changes the menus built in
		// getMenuItems.
		return  false;
	}

	/**
	 * The action to create a new domain group.
	 */
	static class NewGroupAction extends NewConfigurationAction{
		
		private final AuthenticationDomainGroupsPlugin groupsPlugin;

		/**
		 * Constructor for NewGroupAction.
		 * @param pluginsPlugin AuthenticationDomainGroupsPlugin
		 * @param basePlugin Base plug-in.
		 */
		public NewGroupAction(AuthenticationDomainGroupsPlugin pluginsPlugin, IPlugin basePlugin) {
			// Looks up the factory for the group element type that matches the base plugin's
			// config and product versions.
			super(basePlugin, 
					basePlugin.getPluginContext().getConfigContext().getPluginFactory(
						AuthenticationDomainGroupPluginFactory.PLUGIN_TYPE,
						basePlugin.getAttributes().getConfigVersion(),
						basePlugin.getAttributes().getProductVersion()
					),
					basePlugin.getAttributes().getProductVersion(),
					"NewGroupAction.NewGroupMenuItem");
					
			this.groupsPlugin = pluginsPlugin;
		}
		
		/**
		 * Overridden to implemented permissions.
		 * @see com.bradetec.ma.gui.config.NewConfigurationAction#isEnabled()
		 */
		public boolean isEnabled() {
			// Stays disabled while the folder's parent is unreadable, whatever the superclass
			// decides.
			boolean readable = ManagementSecurityUtils.getReadability((IPlugin) groupsPlugin.getParent()).readable;
			
			return readable && super.isEnabled();
		}
		
	}
    /**
	 * The action to toggle whether we show system groups.
	 */
	static class ViewSystemGroupsAction extends BasicPluginAction {

		private final AuthenticationDomainGroupsPlugin groupsPlugin;

		/**
		 * Constructor for ViewSystemGroupsAction.
		 * @param pluginsPlugin AuthenticationDomainGroupsPlugin
		 * @param basePlugin Base plug-in.
		 */
		public ViewSystemGroupsAction(AuthenticationDomainGroupsPlugin pluginsPlugin, IPlugin basePlugin) {
			super(basePlugin, "authentication.group.view-system");
					
			this.groupsPlugin = pluginsPlugin;
		}
		
		/**
		 * Method actionPerformed.
		 * @param event ActionEvent
		 */
		public void actionPerformed(ActionEvent event) {
			// The preference is flipped first and then re-read, so the filter is switched on
			// exactly when system groups are now hidden before the refresh; the content pane must
			// be an AbstractTableContentPane.
			PreferenceManager.getInstance().setBoolean("view","systemAuthenticationDomainGroups", !groupsPlugin.isViewSystemGroups(),false);
			((AbstractTableContentPane)getPlugin().getPluginContentPane()).activateFilter(!groupsPlugin.isViewSystemGroups());
			((AbstractTableContentPane)getPlugin().getPluginContentPane()).refresh();
		}
		
	}

	/**
	 * Content pane of the groups folder that filters system groups.
	 */
	static class GroupsContentPane extends ConfigFolderContentPane {

		/**
		 * the authentication domain groups plug-in.
		 */
		final private AuthenticationDomainGroupsPlugin groupsPlugin;
		/**
		 * Constructor for GroupsContentPane.
		 * @param groupsPlugin AuthenticationDomainGroupsPlugin
		 * @param plugin IPlugin
		 */
		public GroupsContentPane(AuthenticationDomainGroupsPlugin groupsPlugin, IPlugin plugin) {
			// The filter is set through the parameter because the groupsPlugin field is only
			// assigned afterwards.
			super(plugin);
			// System groups filtered unless the view preference is set
			activateFilter(!groupsPlugin.isViewSystemGroups());
			this.groupsPlugin = groupsPlugin;
		}
	}

	/**
	 * we override this handle MF_AUTHENTICATION_GROUP creation
	 */
	public void onAdded(String name, Map values) {
        // Stamps the versions, the group type and an identity built from the name and that type
        // into the caller's map before the superclass handles it, so the map must accept puts.
        values.put("CONFIG_VERSION", getAttributes().getConfigVersion());
        values.put("PRODUCT_VERSION", getAttributes().getProductVersion());
		values.put("TYPE", AuthenticationDomainGroupPluginFactory.PLUGIN_TYPE);
        values.put("_ELEMENT_IDENTITY", createElementIdentity(name, AuthenticationDomainGroupPluginFactory.PLUGIN_TYPE));
		super.onAdded(name, values);
	}
}
