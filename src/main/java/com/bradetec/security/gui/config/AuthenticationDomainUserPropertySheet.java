/*
 * Builds a two-tab Swing dialog for editing an authentication domain user: a general tab binds the
 * user name and password to the model mediator, and a memberships tab lists the groups the user
 * belongs to. On open, initUI fills the memberships table either by querying the configuration
 * server for groups whose GROUP_MEMBERS entry for this user name matches, or, for a new user, by
 * seeding it with the PUBLIC group. The add and delete actions edit the table while keeping
 * m_groups and m_deletedGroups in step, then raise a change event so the edit form registers the
 * edit. Callers read the outcome through getSelectedMemberships and getDeletedMemberships.
 * Certificate import fills the user name from a chosen certificate's subject and supplies a random
 * password when none is set. Users whose plugin path contains "External Users" read memberships
 * from both the external and the local group folders, and plugins reporting isExternal get every
 * editing control disabled.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.gui.table.ObjectColumn;
import com.bradetec.ma.gui.table.TableAttributeMapColumn;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ExtendedJScrollPane;
import com.bradetec.ma.gui.util.ExtendedJTable;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPasswordButtonViewAspectAdapter;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.PathWrapper;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromFolder;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import modelobjects.framework.EditRule;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JTextFieldAdapter;

import progress.message.security.cert.X500Name;

/**
 * The property sheet for the AuthenticationDomainUser plugin.
 */
public class AuthenticationDomainUserPropertySheet extends JConfigTabbedDialog
{
    /**
     * Resource key prefix passed to the superclass. The keys below are derived from it by
     * appending a suffix, so renaming it moves every dialog and action resource together.
     */
    private static final String RES_BASE     = "authentication.domain.user";
    private static final String RES_ADD_DLG  = RES_BASE + ".add_group";
    private static final String RES_IMPORT   = RES_BASE + ".import";
    private static final String RES_PASSWORD = RES_BASE + ".password";

    /**
     * Resource keys for the add and delete membership actions, handed to their BasicGuiAction
     * constructors.
     */
    private static final String RES_MEMBER_ADD = RES_BASE + ".membership.add";
    private static final String RES_MEMBER_DEL = RES_BASE + ".membership.delete";

    /**
     * Package-visible so the nested static actions can reach these widgets through their
     * propertySheet reference, for example when the import action writes the user name.
     */
    protected JTextField  m_username;
    protected JButton     importButton;
    protected JButton     m_btnPassword;

    /**
     * Memberships table. Each row model is a ConfigBeanModel for one group, and its contents are
     * what getSelectedMemberships returns.
     */
    protected JRowTable m_table;

    protected JButton   addButton;
    protected JButton   deleteButton;

    /**
     * Current membership models. The add dialog uses this list to filter out groups the user
     * already has. It is null until initUI assigns it, and it stays null for an existing user with
     * no model.
     */
    protected List        m_groups;
    /**
     * Groups removed during this edit. addToList and removeFromList keep it disjoint from m_groups
     * by GROUP_NAME, so re-adding a deleted group cancels its pending deletion.
     */
    protected List        m_deletedGroups = new ArrayList();

    /**
     * Creates a new AuthenticationDomainUserPropertySheet object.
     */
    public AuthenticationDomainUserPropertySheet(JMAFrame frame, IAttributeDescription description)
    {
        super(frame, RES_BASE, description);
    }

    /**
     * Both tabs are built before the membership load, because getMemberships and initializeNewUser
     * add rows directly to m_table and would fail if it did not exist yet.
     */
    public void initUI() throws Exception
    {
        JPanel genTab = createGeneralTab();
        addTabPanel(getResourceString("tab.general.title"), genTab);

        JPanel memTab = createGroupMembershipsTab();
        addTabPanel(getResourceString("tab.memberships.title"), memTab);

        // An existing user reads its memberships from the server. A new user gets PUBLIC as its
        // first group. When neither branch applies, m_groups stays null.
        if (!isNew() && getModel() != null)
        {
            m_groups = getMemberships((ConfigBeanModel)getModel());
        }
        else if (isNew())
        {
            m_groups = initializeNewUser();
        }
    }

    protected void maCleanup()
    {
        super.maCleanup();
        // The null check covers cleanup running before createGroupMembershipsTab has built the
        // table.
        if (m_table != null)
             m_table.cleanup();
    }

    protected JPanel createGeneralTab()
    {
        // Vertical partition holding two stacked group boxes: the user name with the import panel,
        // and the password section.
        JPartitionPanel genTab = new JPartitionPanel(true, "p,p", null);

        // UserGroup information
        JPartitionPanel groupPanel = new JPartitionPanel(true, "r,r", getResourceString("UserGroupBox"));
        genTab.add(groupPanel);

        JPartitionPanel namePanel = new JPartitionPanel(false, "p,r", null);
        groupPanel.add(namePanel);
        m_username       = new JTextField();
        // Only the field is created here. Its binding to the USER_NAME model aspect happens later,
        // in initForm.
        namePanel.addRow(getResourceLabel(AuthenticationDomainUserPlugin.USER_NAME), m_username);

        JPartitionPanel importPanel = new JPartitionPanel(true, "p,p", null);
        groupPanel.add(importPanel);

        JPartitionPanel importContentPanel = new JPartitionPanel(false, "p,r", null);
        importPanel.add(importContentPanel);

        importContentPanel.add(new JLabel(ResourceManager.getIcon(this.getClass(), "Import")));

        // A read-only, unfocusable, word-wrapping text area painted in the dialog's background
        // colour, so it reads as a multi-line label.
        JTextArea msgArea = new JTextArea(getResourceString("ImportMsg"));
        msgArea.setWrapStyleWord(true);
        msgArea.setLineWrap(true);
        msgArea.setBackground(this.getBackground());
        msgArea.setEditable(false);
        msgArea.setFocusable(false);
        importContentPanel.add(msgArea);

        JButtonPanel buttonPanel = new JButtonPanel(false);
        importPanel.add(buttonPanel);
        // The action receives this sheet so it can write into m_username and reach the mediator
        // once a certificate is loaded.
        importButton = new JButton(new ImportUserAction(this, RES_IMPORT));
        buttonPanel.addRemainder();
        buttonPanel.add(importButton);

        // password information
        JPartitionPanel passwordPanel = new JPartitionPanel(true, "p,p", getResourceString("PasswordGroupBox"));
        genTab.add(passwordPanel);

        JPartitionPanel pwPanel = new JPartitionPanel(false, "p,r", null);
        passwordPanel.add(pwPanel);

        pwPanel.add(new JLabel(ResourceManager.getIcon(this.getClass(), "Password")));

        JTextArea passwordMsgArea = new JTextArea(getResourceString("PasswordMsg"));
        passwordMsgArea.setWrapStyleWord(true);
        passwordMsgArea.setLineWrap(true);
        passwordMsgArea.setBackground(this.getBackground());
        passwordMsgArea.setEditable(false);
        passwordMsgArea.setFocusable(false);
        pwPanel.add(passwordMsgArea);

        JButtonPanel passwordButtonPanel = new JButtonPanel(false);
        passwordPanel.add(passwordButtonPanel);
        m_btnPassword = new JButton();
        // The adapter ties m_btnPassword to the PASSWORD aspect through the mediator.
        // ImportUserAction later looks it up under that aspect id and casts it back to
        // JPasswordButtonViewAspectAdapter, so the two must stay registered under the same aspect.
        new JPasswordButtonViewAspectAdapter(ModelAspectId.forName(AuthenticationDomainUserPlugin.PASSWORD.toString()),
                                             m_btnPassword,
                                             EditRule.ALWAYS,
                                             null, // no text
                                             getMediator(),
                                             true,
                                             false);
        passwordButtonPanel.addRemainder();
        passwordButtonPanel.add(m_btnPassword);

        return genTab;

    }

    protected JPanel createGroupMembershipsTab()
    {
        JPartitionPanel list = new JPartitionPanel(false, "r", null);

        TableColumn[] cols = new TableColumn[1];

        TableAttributeMapColumn col;

        // The single column shows the GROUP_NAME attribute of each row's group model, drawn with
        // the group icon renderer.
        col = new TableAttributeMapColumn(0, AuthenticationDomainGroupPlugin.GROUP_NAME, getResourceString("GroupLabel"), 100);
        col.setCellRenderer(new UserMemberTableCellRenderer(this));
        cols[0] = col;
        m_table = new JRowTable(cols, this.getClass().getName() + ".1");

        // Recomputes whether Delete is allowed each time the selection changes.
        m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    int      systemGroupsSelected=0;
                    int[]    rows = m_table.getSelectedRows();
                    String   name;

                    for (int i=0; i<rows.length; i++)
                    {
                        ConfigBeanModel element = (ConfigBeanModel)((IModelTableModel)m_table.getModel()).getRowModel(rows[i]);
                        name = (String)element.getData().getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);
                        // Group names starting with "$" cannot be removed here. For example,
                        // selecting "Admins" and "$SYS" together leaves Delete disabled, while
                        // selecting "Admins" alone enables it.
                        if (name.startsWith("$"))
                        {
                            systemGroupsSelected = 1;
                        }
                    }

                    deleteButton.setEnabled((m_table.getSelectedRowCount() > 0) && (systemGroupsSelected==0));
                }
            });

        ExtendedJScrollPane jstable = new ExtendedJScrollPane(m_table);
        // The viewport is sized to ten rows of the table's row height at its preferred width.
        Dimension           size = new Dimension(m_table.getPreferredSize().width, m_table.getRowHeight()*10);

        jstable.setPreferredSize(size);

        addButton = new JButton(new AddMembershipAction(this, RES_MEMBER_ADD));
        deleteButton = new JButton(new DeleteMembershipAction(this, RES_MEMBER_DEL));
        // Starts disabled because nothing is selected yet. The selection listener and
        // DeleteMembershipAction update it afterwards.
        deleteButton.setEnabled(false);

        JButton[] buttons = new JButton[3];
        buttons[0] = addButton;
        buttons[1] = deleteButton;
        buttons[2] = null;

        JPartitionPanel buttonpanel = JPartitionPanel.merge( "p,p,r", true, 5, 0, 0, buttons);

        JPartitionPanel tabbedPanel = JPartitionPanel.merge( "r,p", false,
                                                            new JComponent[] { jstable, buttonpanel
                                                                             });

        list.add(tabbedPanel);

        return list;
    }

    /**
     * Trims the plugin path to its subpath from index 0 up to size minus two, then appends
     * "/external/_MFGroups/". The trailing slash lets callers append a group name directly.
     */
    private String getExternalGroupsPath()
    {
        PathWrapper pluginPath = new PathWrapper(getPlugin().getPluginPath());

        PathWrapper domainPath = pluginPath.subpath(0, pluginPath.getSize()-2);

        StringBuffer strPath = new StringBuffer(domainPath.toString());

        strPath.append("/external/").append("_MFGroups").append("/");

        return strPath.toString();
    }

    /**
     * Decides externality only by whether the plugin path contains the literal text "External
     * Users". This is separate from the plugin's own isExternal flag, which maInitialize uses.
     */
    final private boolean isExternalUser()
    {
        //
        // check current parent path for external user
        //
        if (getPlugin().getPluginPath().indexOf("External Users") == -1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Package-visible because AddMembershipAction builds member paths from it. It trims the path
     * the same way as getExternalGroupsPath but appends "/_MFGroups/" directly, and keeps the
     * trailing slash for the same reason.
     */
    final String getGroupsPath()
    {
        PathWrapper pluginPath = new PathWrapper(getPlugin().getPluginPath());

        PathWrapper domainPath = pluginPath.subpath(0, pluginPath.getSize()-2);

        StringBuffer strPath = new StringBuffer(domainPath.toString());

        //
        // If a sibling of an external user, anyway
        //   need to append local groups path if external groups
        //   does not contain it
        //
        strPath.append("/").append("_MFGroups").append("/");

        return strPath.toString();
    }


    /**
     * Fills m_table with every group whose GROUP_MEMBERS/<username>/MEMBER_NAME attribute equals
     * the user's name, and returns the table contents. A load failure shows a console message, and
     * whatever rows are already in the table are still returned.
     */
    public List getMemberships(ConfigBeanModel model)
    {
         // The attribute map is also used below as the IConfigBean that supplies the config
         // server.
         IAttributeMap attrs = model.getData();

        //
        // Find user name
        //
        String username = (String)attrs.getAttribute(AuthenticationDomainUserPlugin.USER_NAME);

        IConfigServer     configServer;
        IConfigBean       configBean;
        Set               configElements  = null;
        Set               localConfigElements = null;
        FromFolder        egGroupsQueryPath = null;
        FromFolder        localGroupsQueryPath = null;
        Query             localGroupsQuery = null;
        AttributeName     targetAttr;
        BooleanExpression expression;

        //
        // For external user to get membership from
        //    ".../Local Realm/Local Domain/external/_MFGroups
        //
        if (isExternalUser())
        {
            //
            // Prepare Query for external group users
            //
            egGroupsQueryPath = new FromFolder(getExternalGroupsPath());

            //
            // Prepare Query for internal user group members
            //
            localGroupsQueryPath = new FromFolder(getGroupsPath());
        }
        else
        {
            // A non-external user searches only its own domain's _MFGroups folder, so
            // localGroupsQueryPath stays null and no second query runs.
            egGroupsQueryPath = new FromFolder(getGroupsPath());
        }
        //
        // AttributeName for GROUPs of list
        //
        targetAttr = new AttributeName("GROUP_MEMBERS").setNextComponent(username)
                                                     .setNextComponent("MEMBER_NAME");
        //
        // Query out GROUP_MEMBERS with MEMBER_NAME
        //
        expression = new EqualExpression(targetAttr, username);

        // The same Where clause serves both queries, so both folders match on the identical
        // member-name condition.
        Where groupsWhere = new Where(new BooleanExpression[] { expression });

        Query groupsQuery = new Query().setFrom(egGroupsQueryPath).setWhere(groupsWhere);

        // A second query exists only for users on an "External Users" path.
        if (localGroupsQueryPath != null)
        {
            localGroupsQuery = new Query().setFrom(localGroupsQueryPath).setWhere(groupsWhere);
        }

        try {

            //
            // Retrieve group information from configServer
            //
            configServer = ((IConfigBean)attrs).getConfigServer();

            if (groupsQuery != null)
            {
                //
                // Retrieve group information from configServer for external user
                //
                configElements = configServer.loadConfigElements(groupsQuery);
            }

            // The local results are merged into the first set. When the first set is null or
            // empty, it is replaced by the local set instead of being added to.
            if (localGroupsQuery != null)
            {
                //
                // Retrieve group information from configServer for internal user
                //
                localConfigElements = configServer.loadConfigElements(localGroupsQuery);

                //
                // Add internal group info into external group info container
                //
                if (localConfigElements != null && localConfigElements.size() > 0)
                {
                    // With both sets non-empty, addAll folds the local groups into the external
                    // set, so there is one pass over the rows below.
                    if (configElements != null && configElements.size() > 0)
                    {
                        configElements.addAll(localConfigElements);
                    }
                    else
                    {
                        configElements = localConfigElements;
                    }
                }
            }

            // Each matching bean becomes one row. A single fireTableDataChanged after the loop
            // refreshes the view once, rather than once per row.
            if (configElements != null && configElements.size() > 0) {

                Iterator iter = configElements.iterator();

                while (iter.hasNext())
                {
                    configBean = (IConfigBean)iter.next();
                    // A null second argument is passed here, while AddMembershipAction passes the
                    // group name. Both produce the same kind of row model.
                    ConfigBeanModel groupModel = new ConfigBeanModel(configBean, null);
                    ((IModelTableModel)m_table.getModel()).addRow(groupModel);
                }

                ((AbstractTableModel)m_table.getModel()).fireTableDataChanged();

            }

        } catch (ConfigServiceException cex) {
            cex.printStackTrace();
            // The message is reported to the console and the method carries on, so the dialog
            // still opens with an empty or partial membership list.
            MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to load the group memberships.", cex, true);
        }

        // The returned list comes from the table model itself and becomes m_groups in initUI.
        return ((IModelTableModel)m_table.getModel()).getContents();

    }

    /**
     * Looks up the group named "PUBLIC" in the domain's _MFGroups folder and makes it the new
     * user's first row. If the query result is empty, next() throws, the catch shows a message,
     * and the already created empty list is returned. If the server lookup itself fails, null is
     * returned.
     */
    public List initializeNewUser()
    {
        List groups = null;

        try
        {
            IConfigServer configServer;

            //
            // Retrieve group information from configServer
            //
            configServer = ((IConfigBean)((ConfigBeanModel)getModel()).getData()).getConfigServer();

            //
            // Prepare Query for group path
            //
            FromFolder groupsQueryPath = new FromFolder(getGroupsPath());

            AttributeName     targetAttr = new AttributeName(AuthenticationDomainGroupPlugin.GROUP_NAME.toString());
            // Exact match on GROUP_NAME, so at most the PUBLIC group is expected in the result.
            BooleanExpression expression = new EqualExpression(targetAttr, "PUBLIC");
            Where groupsWhere = new Where(new BooleanExpression[] { expression });
            Query groupsQuery = new Query().setFrom(groupsQueryPath).setWhere(groupsWhere);

            Set configElements = configServer.loadConfigElements(groupsQuery);

            // The list is created before the lookup of the first element, which is why an empty
            // query result still returns an empty list rather than null.
            groups = new ArrayList();

            // List should contain only one element
            IConfigBean configBean = (IConfigBean)configElements.iterator().next();
            // The same model object goes into both the returned list and the table. m_groups and
            // the table therefore share this row.
            ConfigBeanModel groupModel = new ConfigBeanModel(configBean, null);
            groups.add(groupModel);
            ((IModelTableModel)m_table.getModel()).addRow(groupModel);
        }
        catch (Exception ex)
        {
            MgmtConsole.displayMessage(4, "Unable to add PUBLIC to the list of groups.", ex, false);
        }

        return groups;
    }

    /**
     * Binds the user name field to the USER_NAME aspect with EditRule.FOR_INIT. Input passes
     * through ValidNameFromTextFieldConverter built with 13.
     */
    public void initForm() throws Exception
    {
        new JTextFieldAdapter(
                  ModelAspectId.forName(AuthenticationDomainUserPlugin.USER_NAME.toString()),
                  m_username,
                  EditRule.FOR_INIT,
                  new ValidNameFromTextFieldConverter(13),
                  getMediator());

    }

    /**
     * Runs the superclass initialisation first, then locks every input when the plugin reports
     * itself external. This includes Delete, which the selection listener could otherwise
     * re-enable.
     */
    protected void maInitialize()
    {
        super.maInitialize();

        if (((AuthenticationDomainUserPlugin)getPlugin()).isExternal())
        {
            m_username.setEnabled(false);
            importButton.setEnabled(false);
            m_btnPassword.setEnabled(false);
            m_table.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Reuses the extended table renderer's label and adds the authentication group icon. It is
     * shared by the memberships table and the add dialog's table.
     */
    static class UserMemberTableCellRenderer extends ExtendedJTable.ExtendedTableCellRenderer
    {
        private final AuthenticationDomainUserPropertySheet propertySheet;

        UserMemberTableCellRenderer(AuthenticationDomainUserPropertySheet dialog)
        {
            propertySheet = dialog;
        }

        public Component getTableCellRendererComponent(JTable       table,
                                                       Object       value,
                                                       boolean      isSelected,
                                                       boolean      hasFocus,
                                                       int          row,
                                                       int          column)
        {
            JLabel label = (JLabel)super.getTableCellRendererComponent(table,
                                                                       value,
                                                                       isSelected,
                                                                       hasFocus,
                                                                       row,
                                                                       column);

            try
            {
                // Icon lookup failures are ignored, so the cell still renders its text without an
                // icon.
                label.setIcon(ResourceManager.getIcon(this.getClass(), "type/MF_AUTHENTICATION_GROUP"));
            }
            catch (Exception ex)
            {
                // swallow
            }

            return label;
        }
    }

    /**
     * Returns true as soon as a table row has the same GROUP_NAME as the given model, compared
     * with String.equals on the given model's name. Returns false for an empty table.
     */
    public boolean findGroup(ConfigBeanModel groupModel)
    {
         boolean found = false;

         String groupName = (String)groupModel.getData().getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);

         List rows = ((IModelTableModel)m_table.getModel()).getContents();

         Iterator itor = rows.iterator();
         while (itor.hasNext())
         {
             ConfigBeanModel itemModel = (ConfigBeanModel)itor.next();

             if (groupName.equals(itemModel.getData().getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME)))
             {
                 found = true;
                 break;
             }
         }

         return found;
    }

    /**
     * Fills the user from a certificate file. The chosen certificate's subject DN supplies the
     * user name, and a random password is set only when none exists yet.
     */
    static class ImportUserAction extends BasicGuiAction
    {
         final AuthenticationDomainUserPropertySheet propertySheet;

        public ImportUserAction(AuthenticationDomainUserPropertySheet dialog, String resource)
        {
            super(resource);

            propertySheet = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The file chooser and all model updates run later on the event dispatch thread, not
            // inside the button's action callback.
            SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                JFileChooser fc = new JFileChooser();

                                fc.setCurrentDirectory(new File("c:\\"));

                                fc.setDialogTitle(propertySheet.getResourceString("ImportCertChainFile"));
                                // The chooser is modal and parented to the property sheet.
                                // Cancelling or closing it skips the import entirely.
                                int returnVal = fc.showOpenDialog(propertySheet);

                                if (returnVal == JFileChooser.APPROVE_OPTION)
                                {
                                    File file = fc.getSelectedFile();

                                    if (file != null)
                                    {
                                        try
                                        {
                                            X509Certificate cert =
                                                progress.message.security.cert.X509Certificate.loadCertificate(file.getAbsolutePath());

                                            // A null certificate is turned into an exception, so
                                            // it reaches the same console message as any other
                                            // load failure.
                                            if (cert == null)
                                            {
                                                throw new Exception("Failed to load the certificate.");
                                            }

                                            // The subject DN string is parsed by X500Name, and its
                                            // RDN at index 1 becomes the user name.
                                            X500Name subjectDN = new X500Name(cert.getSubjectDN().getName());

                                            // Writing the text field is enough for the new name to
                                            // reach the model through the adapter installed in
                                            // initForm.
                                            propertySheet.m_username.setText(subjectDN.getRDN(1));

                                            ModelAspectId viewAspectId =
                                                ModelAspectId.forName(AuthenticationDomainUserPlugin.PASSWORD.toString());

                                            // An existing password value is never overwritten.
                                            // Only an unset password gets a generated one.
                                            if (propertySheet.getMediator().getCurrentViewAspectValue(viewAspectId) == null)
                                            {
                                                JPasswordButtonViewAspectAdapter
                                                    va = (JPasswordButtonViewAspectAdapter) propertySheet.getMediator().getViewAspectAdapter(viewAspectId);
                                                // The cast depends on the adapter registered in
                                                // createGeneralTab for the PASSWORD aspect. Any
                                                // other adapter type there would end in the
                                                // Throwable catch below.
                                                va.setPasswordValue(createRandomPassword());
                                            }
                                        }
                                        catch (Throwable t)
                                        {
                                            // display error here
                                            MgmtConsole.getMgmtConsole().notifyMessage(4,
                                                "Unable to set the user.", t, true);
                                        }
                                    }
                                }
                            }
                        });
        }

        /**
         * Produces 12 random bytes, each folded into the range 32 to 127. Values above 127 are
         * reduced mod 128, and anything still below 32 is raised by 32. For example, 0xC8 (200)
         * becomes 72, and 5 becomes 37.
         */
        final byte[] createRandomPassword()
        {
            int i;
            SecureRandom ran = new SecureRandom();

            byte[] rp = new byte[12];  // 12 characters password
            ran.nextBytes(rp);

            for (i=0; i<rp.length; i++)
            {
                // The unsigned value is used, so negative bytes such as -56 (200) are reduced to
                // 0..127 rather than left negative.
                if ((rp[i] & 0xFF) > 127)
                    rp[i] = (byte)((rp[i] & 0xFF)%128);

                // After the previous step the byte lies in 0..127. Adding 32 maps 0..31 onto
                // 32..63, which leaves no control characters below 32.
                if (rp[i] < 32)
                    rp[i] = (byte)(rp[i]+32);
            }

            return rp;
        }
    }

    /**
     * Opens a chooser listing the domain's groups that the user lacks, then adds each chosen group
     * as a table row and records it in m_groups.
     */
    static class AddMembershipAction extends BasicGuiAction
    {
         final AuthenticationDomainUserPropertySheet propertySheet;

        public AddMembershipAction(AuthenticationDomainUserPropertySheet dialog, String resource)
        {
            super(resource);

            propertySheet = dialog;
        }

        /**
         * This returns the last name component of each child entry under groupsPath, which is the
         * bare group name. If listing fails, the user is told and whatever was collected so far
         * is returned, possibly an empty list.
         */
        final List getAllGroups(IConfigServer configServer, String groupsPath)
        {
            List groupsList = new ArrayList();

            try {

                Set entries = configServer.list(groupsPath);

                Iterator iter = entries.iterator();
                while (iter.hasNext()) {
                    HashMap entry  = (HashMap)iter.next();
                    // Each entry from configServer.list is a map whose "_ELEMENT_IDENTITY" value
                    // holds the child's name components. The last component is the group name.
                    IElementIdentity elID = (IElementIdentity)entry.get("_ELEMENT_IDENTITY");
                    String childPath[] = elID.getNameComponents();
                    String group = childPath[childPath.length-1];
                    groupsList.add(group);
                }
            } catch (ConfigServiceException cex) {
                cex.printStackTrace();
                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to list the groups.", cex, true);
            }

            return groupsList;
        }

        /**
         * Deferred to the event dispatch thread like the import action. Listing groups, the modal
         * chooser and row creation all happen inside run().
         */
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                IConfigServer configServer;

                                //
                                // Retrieve group information from configServer
                                //
                                String groupsPath = propertySheet.getGroupsPath();

                                configServer = ((IConfigBean)((ConfigBeanModel)propertySheet.getPlugin().getModel()).getData()).getConfigServer();

                                // groupsList holds plain group name strings, not models. The
                                // chooser compares them against m_groups by GROUP_NAME.
                                List groupsList = getAllGroups(configServer, groupsPath);

                                // The sheet serves both as data owner and as the dialog's parent.
                                // Passing m_groups as the filter hides groups the user already
                                // belongs to, and a null m_groups leaves the chooser empty.
                                JAddUserMembersDialog dialog = new JAddUserMembersDialog(propertySheet, propertySheet,  groupsList, propertySheet.m_groups);
                                dialog.setVisible(true);
                                // Rows are added only when the dialog closes with command 0. Any
                                // other close leaves the table unchanged and raises no change
                                // event.
                                if (dialog.getCloseCommand() == 0)
                                {
                                    List selectedGroups = dialog.getMemberships();

                                    try
                                    {
                                        IModelTableModel table = (IModelTableModel)propertySheet.m_table.getModel();
                                        // A single buffer is reused for every selected group and
                                        // cleared at the end of each pass.
                                        StringBuffer memberPath = new StringBuffer();

                                        Iterator iter = selectedGroups.iterator();

                                        while (iter.hasNext())
                                        {
                                            String member = (String)iter.next();

                                            // groupsPath ends with a slash, so appending "Admins"
                                            // to ".../_MFGroups/" gives ".../_MFGroups/Admins".
                                            memberPath.append(groupsPath).append(member);
                                            IConfigBean addBean = (IConfigBean)((IConfigBean)((ConfigBeanModel)propertySheet.getModel()).getData()).getConfigServer().loadConfigElement(memberPath.toString());
                                            ConfigBeanModel  groupModel = new ConfigBeanModel(addBean, member);
                                            table.addRow(groupModel);

                                            // Adding to m_groups ignores duplicates by name.
                                            // Removing from m_deletedGroups undoes an earlier
                                            // delete of the same group in this session.
                                            propertySheet.addToList(propertySheet.m_groups, groupModel, AuthenticationDomainGroupPlugin.GROUP_NAME);
                                            propertySheet.removeFromList(propertySheet.m_deletedGroups, groupModel, AuthenticationDomainGroupPlugin.GROUP_NAME);

                                            // Resetting the buffer keeps the next path from being
                                            // appended onto this one.
                                            memberPath.setLength(0);
                                        }
                                    }
                                    catch (ConfigServiceException cse)
                                    {
                                        // If loading a group bean fails, the remaining selections
                                        // are skipped and the user is told. Rows added before the
                                        // failure stay, and the change event below registers them.
                                        MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to add group membership.", cse, true);
                                    }

                                    ModelAspectId viewAspectId = ModelAspectId.forName(AuthenticationDomainUserPlugin.USER_NAME.toString());
                                    ViewAspectAdapter viewAspectAdapter  =  propertySheet.getMediator().getViewAspectAdapter(viewAspectId);

                                    // Membership edits have no view aspect adapter of their own
                                    // here, so a change event sourced from the user-name adapter
                                    // is sent to the edit mediator to signal a modified form.
                                    propertySheet.getEditForm().getModelEditMediator().stateChanged(new ChangeEvent(viewAspectAdapter));
                                }
                            }
                        });
        }
    }

    /**
     * Appends newMember only when no list element has an equal value for comparedAttribute, and
     * returns true when it appended. newMember must carry a non-null value for that attribute,
     * because equals is called on it.
     */
    final boolean addToList(List list, ConfigBeanModel newMember, IConfigPath comparedAttribute)
    {
        boolean found = false;

        Object attr2 = newMember.getData().getAttribute(comparedAttribute);

        int  index = 0;
        while (index < list.size())
        {
            ConfigBeanModel member = (ConfigBeanModel)list.get(index);
            Object attr1 = member.getData().getAttribute(comparedAttribute);
            if (attr2.equals(attr1))
            {
                found = true;
                break;
            }
            index++;
        }

        // A duplicate by attribute value is left out, so calling this twice with the same group
        // name leaves one entry.
        if (!found)
        {
            // add new member
            list.add(newMember);
        }

        return (!found);
    }

    /**
     * Reports whether any list element has the same comparedAttribute value as model, using the
     * same equality test as addToList and removeFromList but without changing the list.
     */
    private boolean listContains(List list, ConfigBeanModel model, IConfigPath comparedAttribute)
    {
        Object attr2 = model.getData().getAttribute(comparedAttribute);

        Iterator itor = list.iterator();

        while(itor.hasNext())
        {
            ConfigBeanModel member = (ConfigBeanModel)itor.next();
            Object attr1 = member.getData().getAttribute(comparedAttribute);

            if (attr2.equals(attr1))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the first element whose comparedAttribute value equals model's, and returns whether
     * one was removed. Later duplicates, if any, stay in the list.
     */
    final boolean removeFromList(List list, ConfigBeanModel model, IConfigPath comparedAttribute)
    {
        boolean found = false;

        Object attr2 = model.getData().getAttribute(comparedAttribute);

        int  index = 0;
        while (index < list.size())
        {
            ConfigBeanModel member = (ConfigBeanModel)list.get(index);
            Object attr1 = member.getData().getAttribute(comparedAttribute);
            if (attr2.equals(attr1))
            {
                found = true;
                // Removing by index is safe here because the loop exits immediately afterwards.
                list.remove(index);

                break;
            }
            index++;
        }

        return found;
    }

    /**
     * Rewrites required-attribute-missing errors for USER_NAME and PASSWORD into display-name
     * messages, and leaves every other failure to the superclass.
     */
    protected String getModelEditFailureMessage(Throwable e)
    {
        // Replace internal attribute names with display names in "required attribute missing" messages
        if (e instanceof ModelValidationException)
        {
            Throwable nested = ((ModelValidationException)e).getNestedException();

            // Only a ConfigAttributeException nested inside a ModelValidationException is
            // rewritten. Any other nesting falls through to the superclass message.
            if (nested != null && nested instanceof ConfigAttributeException)
            {
                ConfigAttributeException cae = (ConfigAttributeException)nested;

                if (cae.getErrorKey().equals("am-validate-complete-req-attr-missing"))
                {
                    Object[] args = cae.getErrorArgs();

                    // Argument index 1 names the missing attribute, and the length check keeps
                    // shorter argument arrays from being indexed.
                    if (args.length >= 2 && cae.getErrorArgs()[1].equals("USER_NAME"))
                    {
                        // The exception is changed in place. The key gains the suffix
                        // "-mgmtconsole-attr" and argument 1 becomes the display name, so
                        // ["x","USER_NAME"] yields key
                        // "am-validate-complete-req-attr-missing-mgmtconsole-attr" with "User
                        // Name".
                        cae.setErrorKey(cae.getErrorKey() + "-mgmtconsole-attr");
                        cae.getErrorArgs()[1] = "User Name";
                        return cae.getMessage();
                    }

                    if (args.length >= 2 && cae.getErrorArgs()[1].equals("PASSWORD"))
                    {
                        cae.setErrorKey(cae.getErrorKey() + "-mgmtconsole-attr");
                        cae.getErrorArgs()[1] = "Password";
                        return cae.getMessage();
                    }
                }
            }
        }

        return super.getModelEditFailureMessage(e);
    }

    /**
     * Returns the field's current text, which may differ from the model until the adapter commits
     * it.
     */
    public String getUsername()
    {
        return m_username.getText();
    }

    /**
     * Returns the table's rows: loaded memberships plus added groups, minus deleted ones.
     */
    public List getSelectedMemberships()
    {
         return ((IModelTableModel)m_table.getModel()).getContents();
    }

    /**
     * Returns the live list, not a copy, so later deletes and re-adds in this dialog show up in
     * it.
     */
    public List getDeletedMemberships()
    {
        return m_deletedGroups;
    }

    /**
     * Removes the selected membership rows, records each removed group in m_deletedGroups, and
     * drops it from m_groups.
     */
    static class DeleteMembershipAction extends BasicGuiAction
    {
         private final AuthenticationDomainUserPropertySheet propertySheet;

        public DeleteMembershipAction(AuthenticationDomainUserPropertySheet dialog, String resource)
        {
            super(resource);

            propertySheet = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                int[] rows = propertySheet.m_table.getSelectedRows();
                IModelTableModel model = (IModelTableModel)propertySheet.m_table.getModel();
                // Rows are walked from the highest index down. Deleting row 3 before row 1 keeps
                // row 1's index valid, whereas going upward would shift every later row after the
                // first delete.
                for (int i=rows.length-1;i>=0;i--)
                {
                    ConfigBeanModel groupModel = (ConfigBeanModel)model.getRowModel(rows[i]);

                    // Need a better method than getConfigName().endsWith("/PUBLIC") to
                    // do this kind of comparison.
                    if(groupModel.getConfigName().endsWith("/PUBLIC")){
                        // The user confirms removing PUBLIC. Any answer other than Yes stops the
                        // loop, so lower-index selected rows stay, while rows already deleted in
                        // this pass stay deleted.
                        int resp = MgmtConsole.getMgmtConsole().showConfirmDialog("User should not be removed from the PUBLIC group.\r\nDo you would like to continue?",
                                                                                  "Removing PUBLIC membership",
                                                                                  JOptionPane.WARNING_MESSAGE,
                                                                                  JOptionPane.YES_NO_OPTION);
                        if(resp != JOptionPane.YES_OPTION){
                            break;
                        }
                    }


                    // The row is deleted before the list bookkeeping, so a groupModel fetched for
                    // this index always describes the removed row.
                    model.deleteRow(rows[i]);

                    // The mirror of the add action: the group is recorded as deleted once by name
                    // and dropped from the current memberships.
                    propertySheet.addToList(propertySheet.m_deletedGroups, groupModel, AuthenticationDomainGroupPlugin.GROUP_NAME);
                    propertySheet.removeFromList(propertySheet.m_groups, groupModel, AuthenticationDomainGroupPlugin.GROUP_NAME);
                }

                ModelAspectId viewAspectId = ModelAspectId.forName(AuthenticationDomainUserPlugin.USER_NAME.toString());
                ViewAspectAdapter viewAspectAdapter  =  propertySheet.getMediator().getViewAspectAdapter(viewAspectId);

                // Raised even when the loop stopped at the PUBLIC prompt, so any rows already
                // removed still mark the form as changed.
                propertySheet.getEditForm().getModelEditMediator().stateChanged(new ChangeEvent(viewAspectAdapter));
            }
            catch (Exception ex)
            {
                MgmtConsole.getMgmtConsole().notifyMessage(4,
                    "Error while deleting membership.", ex, true);
            }

            // Recomputed from the remaining selection after the deletes, outside the try, so it
            // runs even when an error was reported.
            propertySheet.deleteButton.setEnabled(propertySheet.m_table.getSelectedRowCount() > 0);

        }
    }

    /**
     * Modal chooser listing candidate group names as plain strings. It excludes names already
     * present in the filter list and returns the selected names when asked.
     */
    static class JAddUserMembersDialog extends JMADialog
    {
        private JRowTable m_table;
        private List      m_allList;
        private List      m_filterList;
        private final AuthenticationDomainUserPropertySheet propertySheet;

        public JAddUserMembersDialog(AuthenticationDomainUserPropertySheet dialog, JMADialog owner, List all, List filter)
        {
            // The owner passed in is the property sheet itself, and RES_ADD_DLG supplies the
            // dialog's resources.
            super(owner, RES_ADD_DLG);

            propertySheet = dialog;

            m_allList = all;
            m_filterList = filter;
        }

        /**
         * Builds the single-column table, wires selection and double-click handling, then fills
         * rows from m_allList minus names found in m_filterList.
         */
        protected void maInitialize()
        {
            JPartitionPanel panel = new JPartitionPanel(true, "r", null);

            TableColumn col = new ObjectColumn(0, "Available Groups", 100);
            col.setCellRenderer(new UserMemberTableCellRenderer(propertySheet));
            TableColumn[] cols = new TableColumn[1];
            cols[0] = col;
            m_table = new JRowTable(cols, this.getClass().getName() + ".2");

            m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Ignores intermediate events while a selection is still being dragged and
                        // reacts once it settles.
                        if (e.getValueIsAdjusting()) return;

                        updateUIState();
                    }
                });

            // we are using this as our select button
            // and would like double click alternative
            // to be select.
            m_table.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // A double click finds the button bound to the default OK action and clicks
                    // it, so a double click behaves like selecting and pressing OK.
                    if (e.getClickCount() == 2)
                    {
                        JButton okButton = (JButton)Helper.getDescendentButtonWithAction(getButtonPanel(),
                            getDefaultOKAction());
                        if (okButton != null)
                        {
                            okButton.doClick();
                        }
                    }
                }
            });

            panel.add(new ExtendedJScrollPane(m_table));

            this.getContentPane().add(panel);

            Iterator itor = m_allList.iterator();
            // The null check on m_filterList sits in the loop condition, so a null filter adds no
            // rows at all rather than every group.
            while(m_filterList!=null && itor.hasNext())
            {
                String group = (String)itor.next();
                if(!isGroupEqual(m_filterList, group))
                    ((IModelTableModel)m_table.getModel()).addRow(group);
            }

            updateUIState();
        }

        protected void maCleanup()
        {
            if (m_table != null)
                 m_table.cleanup();
        }

        /**
         * Returns true when any model in filterlist has a GROUP_NAME equal to the given name,
         * compared case-sensitively with String.equals.
         */
        private boolean isGroupEqual(List filterlist, String group)
        {
            boolean  isEqual = false;
            Iterator itor = filterlist.iterator();
            while(itor.hasNext())
            {
                ConfigBeanModel model = (ConfigBeanModel)itor.next();
                String groupInList = (String)model.getData().getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);

                if(group.equals(groupInList))
                {
                    isEqual = true;
                    break;
                }
            }
            return isEqual;
        }

        /**
         * Returns the selected rows' objects, which are the group name strings added in
         * maInitialize, in the order getSelectedRows reports them. An empty selection gives an
         * empty list.
         */
        public List getMemberships()
        {
            int[] rows = m_table.getSelectedRows();
            List  membersList = new ArrayList(rows.length);
            IModelTableModel model = (IModelTableModel)m_table.getModel();
            for (int i=0;i<rows.length;i++)
            {
                 membersList.add(model.getRowModel(rows[i]));
            }

            return membersList;
        }

        /**
         * OK is enabled only while at least one row is selected, so close command 0 always comes
         * with a non-empty selection.
         */
        final void updateUIState()
        {
            getDefaultOKAction().setEnabled(m_table.getSelectedRowCount() > 0);
        }
    }
}
