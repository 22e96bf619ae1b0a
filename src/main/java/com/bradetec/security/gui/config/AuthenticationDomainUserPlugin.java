package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromFolder;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * This plugin represents an authentication domain user.
 * 
 * @bradetec.nojmxcopy
 */

public class AuthenticationDomainUserPlugin
	extends AbstractConfigPlugin {

	public static final IConfigPath USER_NAME =
		ConfigFactory.createConfigPath("USER_NAME");
	public static final IConfigPath PASSWORD =
		ConfigFactory.createConfigPath("PASSWORD");

	/**
	 * Users are stored apart from the tree path, under "_MFUsers" of the domain, or
	 * "external/_MFUsers" for external users.
	 */
	public static final String USER_LOCATION_SUFFIX = "/_MFUsers/";
	public static final String EXTERNAL_USER_LOCATION_SUFFIX =
		"/external/_MFUsers/";

	/**
	 * Creates an Authentication Domain User plugin.
	 * 
	 * @param	IPluginContext	plugin context
	 * @param	String			view name
	 * @param	Map containing additional info
	 */
	AuthenticationDomainUserPlugin(
		IPluginContext pluginContext,
		String viewName,
		Map additionalInfo) {
		super(pluginContext, viewName, additionalInfo);
	}

	/**
	 * Creates the meta attributes for this model.
	 * Null here.
	 */
	protected HashMap createModelMetaAttributes(
		boolean templateable,
		boolean multiConfig) {
		return null;
	}

	/**
	 * @return	JPropSheetDialog the property sheet for editing the security
	 *			aspects of this plugin.
	 */
	public JPropSheetDialog getPropSheetDialog() {

		JPropSheetDialog dialog =
			new AuthenticationDomainUserPropertySheet(
				MgmtConsole.getMgmtConsole(),
				getModelMetaData());
		dialog.setValidator(new DomainUserValidator());
		dialog.setPropagator(
			new AuthenticationDomainUserPropagator(
				this,
				(AuthenticationDomainUserPropertySheet)dialog));
		return dialog;
	}

	/**
	 * Do nothing.
	 */
	public boolean expand() {
		return false;
	}
	
	/**
	 * A user is external when its tree parent is the "External Users" folder, e.g.
	 * "/Security/Dom/External Users/bob".
	 */
	public boolean isExternal() {
		String parentPath = getPluginPath();
		parentPath = parentPath.substring(0, parentPath.lastIndexOf('/'));
		return parentPath.endsWith(AuthenticationDomainPlugin.EXTERNAL_USERS);
	}

	/**
	 * Returns the path for this plugin's config element.
	 * 
	 */
	public String _getPluginPath() {

		// Maps the tree path to storage: "/Security/Dom/Users/bob" gives
		// "/Security/Dom/_MFUsers/bob", and "/Security/Dom/External Users/bob" gives
		// "/Security/Dom/external/_MFUsers/bob".
		String pluginPath = getPluginPath();

		// Get the user's parent
		String userParentPath =
			pluginPath.substring(0, pluginPath.lastIndexOf('/'));
			
		String nameOfParent = userParentPath.substring(userParentPath.lastIndexOf('/') + 1);

		String pathOfGrandParent = userParentPath.substring(0, userParentPath.lastIndexOf('/'));

		StringBuffer path =
			new StringBuffer(pathOfGrandParent).append(
				'/');
			
			if (nameOfParent.equals(AuthenticationDomainPlugin.EXTERNAL_USERS)) {
				path.append("external").append('/');
			}
			
			path.append("_MFUsers").append(
				'/').append(
				getPluginName());
		return path.toString();
	}

	public JComponent[] getMenuItems(int menuType) {

		// External users get none of menus 1, 3, 4 or 5; other menu types fall through to the base
		// class.
		if (isExternal()) {
			switch (menuType) {
				case 1 :
				case 3 :
				case 4 :
				case 5 :
					return null;
				default :
					return super.getMenuItems(menuType);
			}
		}

		switch (menuType) {
			case 1 :
				return null;
			case 3 :
				return null;
			case 4 :
				String userName =
					(String)((ConfigBeanModel)getModel()).getData().getAttribute(
						USER_NAME);
				// The delete item is hidden for the Administrator account and for names starting
				// with "$"; a missing user name would throw here.
				if (userName.startsWith("$")
					|| userName.equals("Administrator")) {
					// hide
					return null;
				} else {
					return new JComponent[] {
						new JBasicMenuItem(new DeletePluginAction(this))};
				}
			default :
				return super.getMenuItems(menuType);
		}
	}

	public boolean canDisplay() {
		return false;
	}

	/**
	 * Group updates and the user's deletion go in a single store call, so memberships are removed
	 * in the same operation as the user.
	 */
	public void deletePlugin(IConfigServer admin) throws Exception {

		// first delete this user from all groups
		IConfigElement[] groupElements =
			deleteGroupMemberships(admin, getPluginName());

		// second delete this user's plugin config
		admin.storeConfigElements(groupElements, new String[] { _getPluginPath()});
	}

	/**
	 * Delete this user's group membership associations by a config service
	 * search using the group members attribute.
	 * 
	 * @param admin: the admin config service interface
	 * @param userName: user name to delete from groups
	 */
	private IConfigElement[] deleteGroupMemberships(
		IConfigServer admin,
		String userName)
		throws Exception {

		StringBuffer path =
			new StringBuffer(((IPlugin)getParent().getParent()).getPluginPath()).append(
				"/").append(
				"_MFGroups");

		FromFolder from = new FromFolder(path.toString());
		AttributeName attrName =
			new AttributeName(
				"GROUP_MEMBERS").setNextComponent(
				userName).setNextComponent(
				"MEMBER_NAME");
		BooleanExpression equals = new EqualExpression(attrName, userName);
		Where where = new Where(new BooleanExpression[] { equals });

		// Get a query for the given folder and set of config vars.
		Query query = new Query().setFrom(from).setWhere(where);

		Set groups = admin.loadConfigElements(query);
		
		// A null result from the query is treated as no groups, giving an empty array.
		if (groups != null) {
			return removeUserFromGroups(userName, groups);
		} else {
			return new IConfigElement[0];
		}
	}

	/**
	 * Remove the user from each of the groups being attached to. Append each
	 * to a configElements array.
	 * 
	 * @param userName: user name to delete from the group
	 * @param groups: the config elements of the groups to delete from
	 */
	private IConfigElement[] removeUserFromGroups(String userName, Set groups)
		throws Exception {

		Iterator gi = groups.iterator();
		IConfigElement[] elements = new IConfigElement[groups.size()];
		int count = 0;

		while (gi.hasNext()) {
			IConfigBean bean = (IConfigBean)gi.next();
			// Every matched group is returned for storing, even one from which no member was
			// removed.
			elements[count++] = bean;
			IAttributeMap groupMembers =
				(IAttributeMap)bean.getAttribute(
					AuthenticationDomainGroupPlugin.GROUP_MEMBERS);
			if (groupMembers != null) {
				Iterator mi = groupMembers.keySet().iterator();
				while (mi.hasNext()) {
					// Members are keyed by user name; removing through the iterator keeps the loop
					// valid while the map changes.
					if (userName.equals(mi.next())) {
						mi.remove();
					}
				}
			}
		}
		return elements;
	}

}
