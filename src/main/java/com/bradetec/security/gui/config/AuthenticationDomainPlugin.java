package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.FolderPluginExpandAction;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.config.ConfigFolderContentPane;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.PasswordHash;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigContext;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigPrototype;
import com.bradetec.mx.config.IConfigServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;
import modelobjects.framework.model.ModelValidationException;

/**
 * Plugin for the authentication domain item.
 * 
 * This plugin includes the domain itself, the users and groups for that domain
 * and if the domain is external, the external users and external groups plugins.
 * 
 * @bradetec.nojmxcopy
 */

public class AuthenticationDomainPlugin extends AbstractConfigPlugin {

	/**
	 * Group names created for every new domain by the propagator, one group bean per entry, all
	 * saved together with the domain descriptor.
	 */
	private static final String[] MANDATORY_GROUPS = {
		"Administrators",
		"PUBLIC",
		"TxnAdministrators",
		"$ISYS-BROKERS"
	};

	/**
	 * Display names of the external child folders; the user plugin tests its parent path against
	 * EXTERNAL_USERS, so renaming this changes how external users are recognised.
	 */
	public static final String EXTERNAL_USERS = "External Users";
	public static final String EXTERNAL_GROUPS = "External Groups";

	public static final IConfigPath DOMAIN_NAME = ConfigFactory.createConfigPath(
		"DOMAIN_NAME");
	public static final IConfigPath EXTERNAL =
		ConfigFactory.createConfigPath("EXTERNAL");
	public static final IConfigPath MGMT_SPI =
		ConfigFactory.createConfigPath("MGMT_SPI");
	public static final IConfigPath AUTH_SPI =
		ConfigFactory.createConfigPath("AUTH_SPI");
	public static final IConfigPath GROUP_MAP =
		ConfigFactory.createConfigPath("GROUP_MAP");
	public static final IConfigPath MGMT_SPI_CONNECTION_PARAMETERS =
		ConfigFactory.createConfigPath("MGMT_SPI_CONNECTION_PARAMETERS");
	public static final IConfigPath AUTH_SPI_CONNECTION_PARAMETERS =
		ConfigFactory.createConfigPath("AUTH_SPI_CONNECTION_PARAMETERS");
	public static final IConfigPath MGMT_SPI_NAME =
		ConfigFactory.createConfigPath("MGMT_SPI_NAME");
	public static final IConfigPath CLASS_NAME =
		ConfigFactory.createConfigPath("CLASS_NAME");
	public static final IConfigPath CLASSPATH =
		ConfigFactory.createConfigPath("CLASSPATH");
	public static final IConfigPath AUTH_SPI_NAME =
		ConfigFactory.createConfigPath("AUTH_SPI_NAME");
	/**
	 * Same attribute names as CLASS_NAME and CLASSPATH, repeated under auth-specific names.
	 */
	public static final IConfigPath AUTH_SPI_CLASS_NAME =
		ConfigFactory.createConfigPath("CLASS_NAME");
	public static final IConfigPath AUTH_SPI_CLASSPATH =
		ConfigFactory.createConfigPath("CLASSPATH");
	public static final IConfigPath RECENT_REFRESH_TIME =
		ConfigFactory.createConfigPath("RECENT_REFRESH_TIME");

	/**
	 * Creates an Authentication domain plugin.
	 * 
	 * @param	IPluginContext	plugin context
	 * @param	String			view name
	 * @param	Map containing additional info
	 */
	AuthenticationDomainPlugin(
		IPluginContext pluginContext,
		String viewName,
		Map additionalInfo) {
		super(pluginContext, viewName, additionalInfo);
		// Placeholder child so the tree shows this node as expandable before expand() inserts the
		// real folders.
		add(new DefaultMutableTreeNode(Boolean.TRUE));
	}

	/**
	 * Called by the MA when this plugin should be "destroyed".
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * Create tab pane implementation.
	 * 
	 * @return	the ConfigFolderContentPane for this plugin.
	 */
	protected IContentPane createReadablePluginContentPane() {
		return new ConfigFolderContentPane(this);
	}

	/**
	 * @return	BasicAction	a BasicAction to expand this plugin
	 */
	public BasicAction getDefaultAction() {
		return new FolderPluginExpandAction(this);
	}

	/**
	 * @return	JPropSheetDialog the property sheet for editing the security
	 *			aspects of this plugin.
	 */
	public JPropSheetDialog getPropSheetDialog() {

		JPropSheetDialog dialog =
			new AuthenticationDomainPropertySheet(
				MgmtConsole.getMgmtConsole(),
				getModelMetaData());
		dialog.setValidator(new AuthenticationDomainValidator(this));
		dialog.setPropagator(
			new AuthenticationDomainPropagator(this, this));
		return dialog;
	}

	/**
	 * Performs a deletion of this plugin.
	 * 
	 * @param admin: the IConfigServer to use
	 */
	public void deletePlugin(IConfigServer admin) throws Exception {
		admin.deleteFolder(this.getPluginPath());
	}

	/**
	 * Renames this element.
	 * 
	 * @param	IConfigServer
	 * @param	String the new path for this plugin.
	 */
	public void renamePlugin(IConfigServer configServer, String newName)
		throws Exception {

		// Paths are compared after trimming, so a new name that differs only by surrounding spaces
		// is refused too.
		if (this.getPluginPath().trim().equals(newName.trim())) {
			throw new Exception("Can't rename - new path is same as old path");
		}

		// Keeps only the last path segment: "/Security/NewDom" gives "NewDom", which becomes the
		// stored domain name.
		String truncatedName = newName.substring(newName.lastIndexOf('/') + 1);

		// Update the config attributes
		IConfigBean bean =
			(IConfigBean)configServer.loadConfigElement(_getPluginPath());
		// The attribute is set on the descriptor loaded from the old path and stored there, before
		// the folder is moved by rename().
		bean.setAttribute(DOMAIN_NAME, truncatedName);
		configServer.storeConfigElement(bean);

		configServer.rename(getPluginPath(), newName);
	}

	public String _getPluginName() {
		return "_MFDomainDescriptor";
	}

	/**
	 * The domain's configuration lives in a descriptor element inside the domain folder, e.g.
	 * "/Security/Dom1/_MFDomainDescriptor".
	 */
	public String _getPluginPath() {
		StringBuffer descPath = new StringBuffer().append(
			this.getPluginPath()).append(
			"/").append(
			_getPluginName());
		return descPath.toString();
	}
	
	/**
	 * Creates the model.
	 */
	public Object createModel(IConfigServer configServer, boolean createNewBean) {

		return super.createModel(configServer, createNewBean);
	}

	/**
	 * Creates the meta attributes for this model.
	 */
	protected HashMap createModelMetaAttributes(
		boolean templateable,
		boolean multiConfig) {
		// Returns no meta attributes; the propagator fetches the inherited ones through
		// superCreateModelMetaAttributes instead.
		return null;
	}

	/*
	 * Load up this plugin's initial children.
	*/
	public boolean expand() {
		// Any failure is reported to the console and the method still returns true, so the node
		// counts as expanded even when no children were added.
		try {
			String configVersion = getAttributes().getConfigVersion();
			String productVersion = getAttributes().getProductVersion();

			IConfigContext configContext =
				getPluginContext().getConfigContext();
			IPluginFactory users =
				configContext.getPluginFactory(
					"MF_AUTHENTICATION_USER_FOLDER",
					configVersion,
					productVersion);
			IPluginFactory groups =
				configContext.getPluginFactory(
					"MF_AUTHENTICATION_GROUP_FOLDER",
					configVersion,
					productVersion);

			// Create new real users/groups folders
			insert(
				users.createPlugin(
					getPluginContext(),
					"Users",
					productVersion,
					null));
			insert(
				groups.createPlugin(
					getPluginContext(),
					"Groups",
					productVersion,
					null));

			// The external folders are built from their own factories, stamped with the domain's
			// config and product versions, and added only for external domains.
			if (isExternal()) {
				{
					IPluginFactory external =
						new AuthenticationDomainExternalUsersPluginFactory();
					external.getAttributes().set(
						"CONFIG_VERSION",
						configVersion);
					external.getAttributes().set(
						"PRODUCT_VERSION",
						productVersion);
					external.getAttributes().set(
						"PRODUCT_VERSIONS",
						new String[] { productVersion });

					IPluginFactory externalg =
						new AuthenticationDomainExternalGroupsPluginFactory();
					externalg.getAttributes().set(
						"CONFIG_VERSION",
						configVersion);
					externalg.getAttributes().set(
						"PRODUCT_VERSION",
						productVersion);
					externalg.getAttributes().set(
						"PRODUCT_VERSIONS",
						new String[] { productVersion });

					insert(
						external.createPlugin(
							getPluginContext(),
							EXTERNAL_USERS,
							productVersion,
							null));
					insert(
						externalg.createPlugin(
							getPluginContext(),
							EXTERNAL_GROUPS,
							productVersion,
							null));
				}
			} // end if external

		} catch (Exception ex) {
			MgmtConsole.getMgmtConsole().notifyMessage(
				4,
				"Failed to expand the Authentication Domain",
				ex,
				true);
		}

		return true;
	}

	protected int addChildPlugin(IPlugin childPlugin, Map additionalInfo) {
		if (childPlugin != null)
			return insert(childPlugin);

		// -1 means no child was inserted because none was given.
		return -1;
	}

	protected IPlugin createChildPlugin(String pluginType, Map additionalInfo) {
		// Always returns null; this plugin creates no children by type.
		return null;
	}

	/**
	 * The menu holds only the cut and paste items that exist; the array is empty when neither
	 * does.
	 */
	public JComponent[] getEditMenuItems() {
		ArrayList tmpMenuItems = new ArrayList();
		JComponent[] menuItems = null;

		JComponent item = null;

		item = this.getEditCutMenuItem();
		if (item != null) {
			tmpMenuItems.add(item);
		}

		item = this.getEditPasteMenuItem();
		if (item != null) {
			tmpMenuItems.add(item);
		}

		menuItems = new JComponent[tmpMenuItems.size()];
		menuItems = (JComponent[])tmpMenuItems.toArray(menuItems);

		return menuItems;
	}

	/**
	 * Returns false when the EXTERNAL attribute is absent or cannot be read; a read failure is
	 * also reported to the console.
	 */
	public boolean isExternal() {

		boolean result = false;

		// Check whether this domain is external or not.
		try {

			IConfigBean domainBean =
				(IConfigBean)((ConfigBeanModel)getModel()).getData();

			if (domainBean.getAttribute(EXTERNAL) != null) {
				result = (Boolean)domainBean.getAttribute(EXTERNAL);
			}

		} catch (Exception e) {

			MgmtConsole.getMgmtConsole().notifyMessage(
				4,
				"Failed to get external attribute",
				e,
				false);
		}

		return result;

	}

	/**
	 * Gives the propagator the inherited meta attributes, which the override
	 * in this class hides.
	 */
	private HashMap superCreateModelMetaAttributes(
		boolean templateable,
		boolean multiConfig) {
		return super.createModelMetaAttributes(templateable, multiConfig);
	}

	//
	// helper classes
	//

	/**
	 * Validates an Authentication Domain.
	 * 
	 * @see ModelValidator.
	 */
	static class AuthenticationDomainValidator extends ConfigBeanValidator {

		/** The plugin that this validator is for */
		private final AuthenticationDomainPlugin domainPlugin;

		/**
		 * Construct an AuthenticationDomainValidator.
		 * 
		 * @param domain	the plugin that this validator validates
		 */
		AuthenticationDomainValidator(AuthenticationDomainPlugin domain) {

			this.domainPlugin = domain;
		}

		public void validateModelEdit(ModelObjectAdapter propSheetModel)
			throws ModelValidationException {

			// The domain name is forced to the view name before the external check and the base
			// validation run.
			setDomainName(propSheetModel);

			// determine if external so we know what attributes to keep.
			try {
				ConfigBeanModel cbm =
					(ConfigBeanModel)propSheetModel.getModelObject();
				IAttributeMap beanData = cbm.getData();
				Boolean externalObj =
					(Boolean)beanData.getAttribute(
						AuthenticationDomainPlugin.EXTERNAL);
				boolean external = (externalObj == null) ? false : externalObj
					.booleanValue();

				// The model could have been external before but now the user
				// has just setField(ed) external as false.  If so remove all of the
				// external attributes of the model.
				if (!external) {
					beanData.removeAttribute(
						AuthenticationDomainPlugin.MGMT_SPI);
					beanData.removeAttribute(
						AuthenticationDomainPlugin.AUTH_SPI);
				}
			} catch (ConfigServiceException e) {
				throw new ModelValidationException(e);
			}

			super.validateModelEdit(propSheetModel);
		}

		protected void setDomainName(ModelObjectAdapter propSheetModel)
			throws ModelValidationException {

			try {
				ConfigBeanModel cbm =
					(ConfigBeanModel)propSheetModel.getModelObject();
				IAttributeMap beanData = cbm.getData();
				String domainNameObj =
					(String)beanData.getAttribute(
						AuthenticationDomainPlugin.DOMAIN_NAME);
				// Writes DOMAIN_NAME only when it is missing or differs from the view name, so an
				// unchanged model is left untouched.
				if (domainNameObj == null
					|| !domainNameObj.equals(cbm.getViewName())) {
					beanData.setAttribute(
						AuthenticationDomainPlugin.DOMAIN_NAME,
						cbm.getViewName());
				}
			} catch (ConfigServiceException e) {
				throw new ModelValidationException(e);
			}
		}
	}

	/**
	 * Propagates changes to the configuration.
	 */
	static class AuthenticationDomainPropagator
		extends ConfigBeanPropagator {

		/** The list of IConfigElements to be saved immediately (and atomically) */
		private List saveBeanList;

		/** The plugin that this propagator is for */
		private final AuthenticationDomainPlugin domainPlugin;

		public AuthenticationDomainPropagator(
			AuthenticationDomainPlugin domain,
			IConfigPlugin thePlugin) {

			super(thePlugin);

			this.domainPlugin = domain;
		}

		/**
		* Generate the new full path based on the name attribute in the bean.
		*/
		protected String rename(ConfigBeanModel cbm) {
			IConfigPlugin plugin = getPlugin();
			String oldPath = plugin.getPluginPath();
			// Replaces the last segment: "/Security/Old" with view name "New" gives
			// "/Security/New/_MFDomainDescriptor".
			String parent = oldPath.substring(0, oldPath.lastIndexOf('/'));
			StringBuffer path =
				new StringBuffer(parent).append('/').append(
					cbm.getViewName()).append(
					'/').append(
					domainPlugin._getPluginName());
			return path.toString();
		}

		public void propagateModelCreation(ModelObjectAdapter propSheetModel)
			throws ModelPropagationException {
			try {

				ConfigBeanModel cbm =
					(ConfigBeanModel)propSheetModel.getModelObject();
				IConfigBean configBean = (IConfigBean)cbm.getData();
				IConfigServer configServer = configBean.getConfigServer();

				// set the plugin and config names to be the domain name supplied
				// by the user
				String domainName =
					(String)configBean.getAttribute(
						AuthenticationDomainPlugin.DOMAIN_NAME);
				// The plugin name is set first because the descriptor path below is built from the
				// plugin path.
				getPlugin().setPluginName(domainName);

				String path =
					new StringBuffer(getPlugin().getPluginPath()).append(
						"/").append(
						domainPlugin._getPluginName()).toString();
				if (!path.equals(configBean.getName())) {
					// reset the name in the bean to the right name
					configBean.setName(path);
				}

				// now set the meta attributes of the domain folder
				boolean isPrototype = (configBean instanceof IConfigPrototype);
				// Inherited meta attributes go on the domain folder, not on the descriptor bean.
				HashMap mdAttrs =
					domainPlugin.superCreateModelMetaAttributes(isPrototype, false);
				if (mdAttrs != null && !mdAttrs.isEmpty()) {
					configServer.setMetaAttributes(getPlugin().getPluginPath(),
						mdAttrs);
				}

				// save the default configuration elements for the domain in a list
				saveBeanList = new ArrayList();

				// create the groups in memory and register their attributes in a list
				String configVersion = getPlugin().getAttributes().getConfigVersion();
				String productVersion = getPlugin().getAttributes().getProductVersion();

				IPluginContext ctx = domainPlugin.getPluginContext();

				IConfigContext configContext = ctx.getConfigContext();
				IPluginFactory pluginFactory = configContext.getPluginFactory(
					"MF_AUTHENTICATION_GROUP_FOLDER",
					configVersion,
					productVersion);

				AbstractConfigPlugin groupFolderPlugin = (AbstractConfigPlugin)pluginFactory.createPlugin(
					domainPlugin.getPluginContext(),
					"Groups",
					productVersion,
					null);

				// The parent must be set before createModel so the child can derive its path from
				// the tree.
				groupFolderPlugin.setParent((MutableTreeNode)getPlugin());

				Object psm =
					groupFolderPlugin.createModel(configServer, false);


				// the groups to be created
				pluginFactory = configContext.getPluginFactory(
					"MF_AUTHENTICATION_GROUP",
					configVersion,
					productVersion);

				for (int i = 0; i < MANDATORY_GROUPS.length; i++) {

					AbstractConfigPlugin groupPlugin = (AbstractConfigPlugin)pluginFactory.createPlugin(
						domainPlugin.getPluginContext(),
						MANDATORY_GROUPS[i],
						productVersion,
						null);


					groupPlugin.setParent(groupFolderPlugin);
					psm = groupPlugin.createModel(configServer, false);

					ConfigBeanModel groupModel = (ConfigBeanModel)psm;
					IConfigBean groupBean = (IConfigBean)groupModel.getData();

					saveBeanList.add(groupBean);
				}

				pluginFactory = configContext.getPluginFactory(
					"MF_AUTHENTICATION_USER_FOLDER",
					configVersion,
					productVersion);
				AbstractConfigPlugin userFolderPlugin = (AbstractConfigPlugin)pluginFactory.createPlugin(
					domainPlugin.getPluginContext(),
					"Users",
					productVersion,
					null);
				userFolderPlugin.setParent((AuthenticationDomainPlugin)getPlugin());
				psm = userFolderPlugin.createModel(configServer, false);

				// now create the authenticator
				pluginFactory = configContext.getPluginFactory(
					"MF_AUTHENTICATION_USER",
					configVersion,
					productVersion);

				AbstractConfigPlugin authenticatorPlugin = (AbstractConfigPlugin)pluginFactory.createPlugin(
					getPlugin().getPluginContext(),
					"Administrator",
					productVersion,
					null);
				authenticatorPlugin.setParent(userFolderPlugin);
				psm = authenticatorPlugin.createModel(configServer, false);

				ConfigBeanModel authenticatorModel = (ConfigBeanModel)psm;
				IConfigBean authenticatorBean = (IConfigBean)authenticatorModel.getData();
				authenticatorBean.setAttribute(
					AuthenticationDomainUserPlugin.USER_NAME,
					"Administrator");
				// The default Administrator account starts with the SHA hash of its own name as
				// password.
				authenticatorBean.setAttribute(
					AuthenticationDomainUserPlugin.PASSWORD,
					PasswordHash.doSHA("Administrator"));
				saveBeanList.add(authenticatorBean);

				// Called last so the base propagation runs only after every default bean has been
				// queued.
				super.propagateModelCreation(propSheetModel);

			} catch (ModelPropagationException me) {
				throw me;
			} catch (Exception ce) {
				throw new ModelPropagationException(ce);
			}

		}

		public void propagateModelEdit(ModelObjectAdapter model)
			throws ModelPropagationException {

			try {
				ConfigBeanModel cbm = (ConfigBeanModel)model.getModelObject();
				if (cbm.getData() instanceof IConfigBean) {

					IConfigBean configBean = (IConfigBean)cbm.getData();
					IConfigServer configServer =
						configBean.getConfigServer();

					if (saveBeanList != null) {
						// save everything at once
						saveBeanList.add(0, configBean);

						configServer.storeConfigElements(
							(IConfigElement[])saveBeanList.toArray(
								new IConfigElement[saveBeanList.size()]),
							new String[0]);
					} else {
						// only save the domain descriptor
						configServer.storeConfigElement(configBean);
					}

					// Cleared after any store so later edits save only the descriptor.
					saveBeanList = null;

					// Commits only on a transacted server; otherwise the store calls above take
					// effect on their own.
					if (configServer.isTransacted()) {
						configServer.commit();
					}
				}
			} catch (Exception ce) {
				throw new ModelPropagationException(ce);
			}
		}

		public void performModelDeletion(ConfigBeanModel cbm)
			throws ModelPropagationException {
		}
	}

}
