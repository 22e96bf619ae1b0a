package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.FilterTableModel;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

/**
 * <p>
 * Title: AuthenticationDomainGroupPlugin
 * </p>
 * A plugin representation of a group in the Authentication Domain.
 */

public class AuthenticationDomainGroupPlugin extends AbstractConfigPlugin {

	public static final IConfigPath GROUP_NAME                   = ConfigFactory.createConfigPath("GROUP_NAME");
	public static final IConfigPath GROUP_MEMBERS                = ConfigFactory.createConfigPath("GROUP_MEMBERS");

	public static final IConfigPath memberAttrName               = ConfigFactory.createConfigPath("member");
	/**
	 * Resolves to the path GROUP_MEMBERS followed by member. The bare memberAttrName is used
	 * separately when creating child maps.
	 */
	public static final IConfigPath member                       = ConfigFactory.createConfigPath(GROUP_MEMBERS).append(memberAttrName);
	public static final IConfigPath MEMBER_NAME                  = ConfigFactory.createConfigPath("MEMBER_NAME");
	public static final IConfigPath MEMBER_TYPE                  = ConfigFactory.createConfigPath("MEMBER_TYPE");

	/**
	 * The suffix of the location of group entries in the config service.
	 */
	public static final String GROUP_LOCATION_SUFFIX = "/_MFGroups/";
	public static final String EXTERNAL_GROUP_LOCATION_SUFFIX = "/external" + GROUP_LOCATION_SUFFIX;

	AuthenticationDomainGroupPlugin(IPluginContext pluginContext,String pluginName, Map attributeMap) {
		super(pluginContext,pluginName, attributeMap);
		// Individual groups are hidden from the navigation tree and appear only as rows of the
		// folder's table.
		this.setDisplayable(false);
	}

	public JPropSheetDialog getPropSheetDialog() {
		JPropSheetDialog propSheetDialog = new AuthenticationDomainGroupPropertySheet(MgmtConsole.getMgmtConsole(), getModelMetaData());
		propSheetDialog.setValidator(new AuthenticationDomainGroupValidator());
		propSheetDialog.setPropagator(new AuthenticationDomainGroupPropagator(this, (AuthenticationDomainGroupPropertySheet)propSheetDialog));
		return propSheetDialog;
	}

	public boolean expand() {
		return false;
	}

	/*
	 * Overridden to handle places where groups are created in external area.
	 */
	public String _getPluginPath() {
		// Rebuilds the storage path from the tree path. The parent's name selects the external
		// area. For example, "/D/External Groups/G" becomes "/D/external/_MFGroups/G", and
		// "/D/Groups/G" becomes "/D/_MFGroups/G". The tree path needs at least two slashes, or
		// substring throws.
		String pluginPath = getPluginPath();
		int lastSlash = pluginPath.lastIndexOf('/');
		String parentPath = pluginPath.substring(0, lastSlash);
		int unwind = parentPath.lastIndexOf('/') + 1;
		String name = parentPath.substring(unwind);
		unwind =  parentPath.lastIndexOf('/');
		String pathToUse = parentPath.substring(0, unwind);
		StringBuffer path = new StringBuffer(pathToUse);
		path.append('/');
		if (name.equals("External Groups")){
			path.append("external").append('/');
		}
		path.append("_MFGroups").append('/');
		path.append(getPluginName());
		return path.toString();
	}

	protected HashMap createModelMetaAttributes(boolean templateable, boolean multiConfig)
	{
		// Returns no meta attributes of its own.
		return null;
	}

	/**
	 * We overide the creating of a config bean model in order to default the
	 * group name to the plugin's name and to add the Administrator user to the
	 * 'Administrators' and 'PUBLIC' groups.
	 */
	public Object createModel(IConfigServer configServer, boolean deep)
	{
		// The bean is preset before the caller sees it. Any failure is reported to the console and
		// the partly filled model is still returned.
		ConfigBeanModel model = (ConfigBeanModel)super.createModel(configServer,deep);
		try
		{
			IConfigBean entry = (IConfigBean)model.getData();
			String groupName = getPluginName();
			entry.setAttribute(GROUP_NAME,groupName);
			IAttributeMap members = entry.createAttributeMap(GROUP_MEMBERS.toString());
			// We default the Administrator to the 'Administrators' group and to
			// 'PUBLIC' group.
			if(groupName.equals("Administrators") || groupName.equals("PUBLIC"))
			{
				// in order to add or update values for a child attribute, we need to
				// create an attibuteMap owned by this parent and add its childAttributeMap.
				IAttributeMap memberElement = members.createAttributeMap(memberAttrName.toString());
				// The map is keyed by member name, so adding "Administrator" a second time
				// replaces the entry instead of duplicating it.
				memberElement.setAttribute(MEMBER_NAME, "Administrator");
				memberElement.setAttribute(MEMBER_TYPE, "user");
				members.setAttribute("Administrator", memberElement);
			}
			entry.setAttribute(GROUP_MEMBERS,members);
		}
		catch(Exception ex)
		{
			MgmtConsole.getMgmtConsole().notifyMessage(4,"Failed to create model: " + getPluginPath(),ex,false);
		}
		return model;
	}

	public JComponent[] getMenuItems(int type) {
		JComponent[] menuItems = null;

		// External groups get no create, delete or other entries for menu types 1, 3, 4 and 5.
		if (isExternal()){

			// external groups are read-only here
			switch (type) {
				case 1:
				case 3:
				case 4:
				case 5:
					return null ;
				default:
					menuItems = super.getMenuItems(type);
					return menuItems;
			}
		}

		// Built-in groups and groups whose names start with $ cannot be deleted.
		switch (type) {
			case 4:
			{
				ConfigBeanModel cbm = (ConfigBeanModel)getModel();
				IAttributeMap entry = cbm.getData();
				// A missing GROUP_NAME would throw here.
				String name = (String) entry.getAttribute(GROUP_NAME);

				if (!name.startsWith("$")	&&
					!name.equals("Administrators") &&
					!name.equals("TxnAdministrators") &&
					!name.equals("PUBLIC") ) {
						// Delete is offered only for groups that are not protected.
						JComponent[] newMenuItems = { new JBasicMenuItem(new DeletePluginAction(this)) };
						return newMenuItems;
				}
				return null;
			}
			case 1:
			case 3:
			{
				return null;
			}
			default:
				menuItems = super.getMenuItems (type);
				break;
		}
		return menuItems;
	}

	public boolean isSystem(IConfigBean entry)
	{
		String groupName = (String) entry.getAttribute(GROUP_NAME);
		// A null GROUP_NAME throws NullPointerException.
		return groupName.startsWith("$") || groupName.startsWith("SonicMQ.mf");
	}

	public boolean isExternal(){
		String pluginPath = getPluginPath();
		int lastSlash = pluginPath.lastIndexOf('/');
		String parentPath = pluginPath.substring(0, lastSlash);
		// Decided purely by the name of the parent tree node.
		return parentPath.endsWith("External Groups");
	}

	/**
	 * Overridden so that groups are not displayed.
	 */
	public boolean canDisplay() {
		return false;
	}

	/**
	 * Overridden to implement filtering of system groups.
	 */
	public boolean canDisplay(Object constraint) {
		boolean result = super.canDisplay();

		if (constraint instanceof FilterTableModel) {
			TreeNode parent = getParent();

			if (parent instanceof AuthenticationDomainGroupsPlugin) {
				IConfigBean bean = (IConfigBean)((ConfigBeanModel)getModel()).getData();
				// With the preference on, every group is shown. With it off, only non-system
				// groups are shown.
				result = ((AuthenticationDomainGroupsPlugin)parent).isViewSystemGroups() && isSystem(bean) || !isSystem(bean);
				Helper.logDebugMessage( getPluginName() + " SYSTEM = " + isSystem(bean) +  " canDisplay= " + result );
			}
		}

		return result;
	}
}
