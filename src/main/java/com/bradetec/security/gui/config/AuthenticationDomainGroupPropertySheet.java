/*
 * Edits an authentication-domain group in a tabbed dialog. The general tab binds the group name
 * field to the model, and the members tab shows one table row per member entry of the bean. initUI
 * builds both tabs and then fills the table from the bean's members map. For a local group of an
 * external domain, members found in neither user repository are first removed and the bean is
 * stored. The Add and Delete buttons change the table and m_membersList together and then notify
 * the edit mediator; getAttributeMap later builds a members map from m_membersList. Editing
 * controls are disabled for groups whose name starts with '$' and when the plugin reports
 * isExternal.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.gui.table.ObjectColumn;
import com.bradetec.ma.gui.table.TableAttributeMapColumn;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ExtendedJScrollPane;
import com.bradetec.ma.gui.util.ExtendedJTable;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.JTableAttributeMapAspectAdapter;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JTextFieldAdapter;

public class AuthenticationDomainGroupPropertySheet extends JConfigTabbedDialog
{
    /**
     * Resource key prefix passed to the dialog base class; the other keys extend it, so
     * RES_MEMBER_ADD is "authentication.domain.group.membership.add".
     */
    private static final String RES_BASE      = "authentication.domain.group";
    private static final String RES_ADD_DLG   = RES_BASE + ".add_user";
    private static final String RES_MEMBER_ADD = RES_BASE + ".membership.add";
    private static final String RES_MEMBER_DEL = RES_BASE + ".membership.delete";

    /**
     * Bound to the GROUP_NAME aspect by m_groupNameAdapter in initGeneralTabAdapters; its text is
     * returned as typed by getGroupName.
     */
    protected JTextField groupNameTextField = new JTextField();
    /**
     * Each row is a ConfigBeanModel over one member entry. It stays null until
     * createGroupMembersTab runs, which is why maCleanup checks it.
     */
    protected JRowTable m_table;
    protected JButton addButton;
    protected JButton deleteButton;

    /**
     * Set from the plugin in editInstance and read by maInitialize, which disables every editing
     * control when it is true.
     */
    protected boolean m_externalDomain;

    /**
     * Kept after binding so that onAdd and onDelete can use it as the source of the ChangeEvent
     * they send to the mediator.
     */
    private JTextFieldAdapter m_groupNameAdapter;

    /**
     * Member models kept beside the table rows: filled by buildMembersTable and addToList, shrunk
     * by onDelete, passed to the add dialog as the names to hide, and read by getAttributeMap.
     */
    private List m_membersList = new ArrayList();

    /**
     * Both constructors differ only in the parent type and pass RES_BASE as the resource prefix.
     */
    public AuthenticationDomainGroupPropertySheet(JMAFrame parent, IAttributeDescription attr)
    {
        super(parent, RES_BASE, attr);
    }

    public AuthenticationDomainGroupPropertySheet(JConfigDialog parent, IAttributeDescription attr)
    {
        super(parent, RES_BASE, attr);
    }


    /**
     * The base class handles the instance first. The plugin must be an
     * AuthenticationDomainGroupPlugin, or the cast throws ClassCastException.
     */
    public void editInstance(IPlugin plugin, Object data, boolean isNew) throws Exception
    {
        super.editInstance(plugin, data, isNew);

        AuthenticationDomainGroupPlugin groupPlugin = (AuthenticationDomainGroupPlugin) plugin;
        m_externalDomain = groupPlugin.isExternal();
    }


    /**
     * The members tab must exist before populateMembersPanel runs, since that method adds rows to
     * m_table.
     */
    public void initUI() throws Exception
    {
        addTabPanel(getResourceString("tab.general.title"),
            JPartitionPanel.wrap(createGeneralTab()));
        addTabPanel(getResourceString("tab.members.title"),
            createGroupMembersTab());

        populateMembersPanel();
    }


    /**
     * m_table is null if initUI never ran, so cleanup is skipped in that case.
     */
    protected void maCleanup()
    {
        if (m_table != null)
            m_table.cleanup();
    }

    /**
     * Reads the EXTERNAL flag from the domain descriptor element. The group path needs at least
     * two '/' separators, or substring throws StringIndexOutOfBoundsException. A failed load is
     * thrown to the caller.
     */
    private boolean isDomainExternal() throws ConfigServiceException
    {
        AuthenticationDomainGroupPlugin plugin = ((AuthenticationDomainGroupPlugin)getPlugin());
        String groupPath = plugin._getPluginPath();
        // The group path is <domain>/_MFGroups/<name> or <domain>/external/_MFGroups/<name>. Two
        // cuts at '/' drop the name and "_MFGroups", and a trailing "/external" is dropped as well,
        // so "/D/external/_MFGroups/g" gives "/D".
        String domainPath = groupPath.substring(0, groupPath.lastIndexOf('/'));
        domainPath = domainPath.substring(0, domainPath.lastIndexOf('/'));
        if (domainPath.endsWith("/external"))
            domainPath = domainPath.substring(0, domainPath.lastIndexOf('/'));

        // For "/D/_MFGroups/g" the descriptor path becomes "/D/_MFDomainDescriptor".
        final String descPath = domainPath + "/" + "_MFDomainDescriptor";

        IConfigServer cserv = getPlugin().getPluginContext().getConfigContext().getConfigServer();
        IConfigBean descBean = (IConfigBean) cserv.loadConfigElement ( descPath );
        Boolean val = (Boolean) descBean.getAttribute ( AuthenticationDomainPlugin.EXTERNAL );

        // A missing (null) attribute and Boolean.FALSE both give false.
        boolean result = false;
        if ( val != null && val.equals(Boolean.TRUE))
            result = true;
        return result;
    }

    private boolean isGroupExternal() throws ConfigServiceException
    {
        // True only when the group sits under "/external/_MFGroups", i.e. it comes from the
        // external repository rather than being a local group.
        AuthenticationDomainGroupPlugin plugin = ((AuthenticationDomainGroupPlugin)getPlugin());
        String groupPath = plugin._getPluginPath();
        // After one cut, "/D/external/_MFGroups/g" becomes "/D/external/_MFGroups" and matches,
        // while "/D/_MFGroups/g" becomes "/D/_MFGroups" and doesn't.
        groupPath = groupPath.substring(0, groupPath.lastIndexOf('/'));
        return groupPath.endsWith("/external/_MFGroups");
    }

    /**
     * Fills the members table from the bean's GROUP_MEMBERS map, keyed by member name.
     */
    private void populateMembersPanel()
    {
        IAttributeMap groupData = ((ConfigBeanModel)getModel()).getData();
        IAttributeDescription membersType = ((IConfigBean)groupData).getConfigType().getAttributeDescription(AuthenticationDomainGroupPlugin.member);
        IAttributeMap membersTypeMap = (IAttributeMap) groupData.getAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS);

        // A group with no members map leaves both the table and m_membersList empty.
        if ( membersTypeMap != null )
        {
            try
            {
                // For a domain that isn't external, the || short-circuits, so isGroupExternal is
                // never called.
                boolean isExt = isDomainExternal();

                // a local group of an external domain may reference external users that no longer exist
                if ( !isExt || isGroupExternal() )
                    buildMembersTable(membersTypeMap, membersType);
                else
                    filterDeletedExtUsers( membersTypeMap, membersType, (IConfigBean)groupData );
            }
            catch(Exception e)
            {
                // Any failure, including loading the domain descriptor or listing a user
                // repository, shows every stored member, so that none is pruned or lost on OK.
                e.printStackTrace();
                buildMembersTable(membersTypeMap, membersType);
            }
        }
    }


    /**
     * Appends without clearing first, so each call adds one table row and one m_membersList entry
     * per key. Each value is wrapped with the member attribute description so that the column can
     * read MEMBER_NAME from it.
     */
    private void buildMembersTable(IAttributeMap membersTypeMap, IAttributeDescription membersType)
    {
        Iterator itr = membersTypeMap.keySet().iterator();
        while(itr.hasNext())
        {
            String key = (String)itr.next();
            Object anAttrMap = membersTypeMap.getAttribute(key);
            ConfigBeanModel groupTypeBean = new ConfigBeanModel((IAttributeMap) anAttrMap, membersType, null);
            ((IModelTableModel)m_table.getModel()).addRow(groupTypeBean);
            m_membersList.add(groupTypeBean);
        }
    }

    /**
     * Members found in neither the local nor the external user repository are removed from the
     * bean and the bean is stored. The local repository is checked first so the external listing
     * is only fetched when some names are still unmatched. If a repository can't be listed,
     * nothing is removed and the failure is thrown.
     */
    private void filterDeletedExtUsers( IAttributeMap membersTypeMap,
                                        IAttributeDescription membersType,
                                        IConfigBean groupData) throws ConfigServiceException
    {

// collect users from member list of group
        List userList = new ArrayList(membersTypeMap.keySet());

// collect users from local users
        String localUsrPath = getUserPath();

// retreive the config sever
        IConfigServer cservSrc = getPlugin().getPluginContext().getConfigContext().getConfigServer();

// retreive the list of user name items from the config server
        List localUserList = getAllUsers(cservSrc, localUsrPath);

// compare and remove all items from memberlist which are also local users
        Iterator i = localUserList.iterator();
        // List.remove(Object) drops only the first equal entry. userList comes from a key set, so
        // each name occurs once and one removal is enough.
        while ( i.hasNext() )
        {
            String str = (String)i.next();
            if ( userList.contains(str))
                userList.remove(str);
        }
// if the rest is empty than its all local users, otherwise look at external user list
        if ( userList.isEmpty() )
        {
            // Every member is a local user, so nothing is removed and the external repository is
            // never listed.
            buildMembersTable(membersTypeMap, membersType);
            return;
        }

// retreive the list of user name items from the config server
        List extUserList = getAllUsers(cservSrc, getExternalUserPath());
// compare and remove all items from memberlist which are also external users
        i = extUserList.iterator();
        while ( i.hasNext() )
        {
            String str = (String)i.next();
            if ( userList.contains(str))
                userList.remove(str);
        }
// of the rest is empty than its all external user is still valid
        if ( userList.isEmpty() )
        {
            // Every remaining name was found among the external users, so the bean is left as it
            // is.
            buildMembersTable(membersTypeMap, membersType);
            return;
        }

// now iterate through the user list, which was in the group member list BUT not in either user repository !!
// remove the member attribute in the current bean
        i = userList.iterator();
        // Each name still in userList is removed from the members map. A removal that throws
        // ConfigAttributeException is skipped, and that name stays in the map and in the table.
        while ( i.hasNext() )
        {
            String str = (String)i.next();
            try
            {
                membersTypeMap.removeAttribute(str);
            }
            catch(ConfigAttributeException cae )
            {
                continue;
            }
        }

// now store the bean and rebuild the table from it.
        try
        {
            // A failed store is ignored; the removals stay in the in-memory bean and the table is
            // still built from it.
            cservSrc.storeConfigElement(groupData);
        }
        catch(ConfigServiceException cse)
        {
            // ignore
        }
        // The description and map are read again from groupData so that the table is built from
        // the bean as it stands after the removals.
        membersType = groupData.getConfigType().getAttributeDescription(AuthenticationDomainGroupPlugin.member);
        membersTypeMap = (IAttributeMap) groupData.getAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS);

        buildMembersTable(membersTypeMap, membersType);

    }
    /**
     * One labelled row whose label text comes from the GROUP_NAME resource key; the field is bound
     * to the model later, in initGeneralTabAdapters.
     */
    protected JPanel createGeneralTab()
    {
        JPartitionPanel p = new JPartitionPanel(false, "p,r", "");
        p.addRow(getResourceLabel(AuthenticationDomainGroupPlugin.GROUP_NAME), groupNameTextField);

        return p;
    }


    /**
     * Builds a single-column table of member names with Add and Delete buttons below it. The
     * buttons are created here, so initForm, maInitialize and onDelete all need this method to
     * have run.
     */
    protected JPanel createGroupMembersTab()
    {
        JPartitionPanel p = new JPartitionPanel(false, "r", null);
        // The column reads MEMBER_NAME out of each row's attribute map.
        TableColumn cols = new TableAttributeMapColumn(0, AuthenticationDomainGroupPlugin.MEMBER_NAME, getResourceString("member.label"), 100);

        cols.setCellRenderer(new GroupMemberTableCellRenderer(this));

        m_table = new JRowTable(new TableColumn[] { cols }, getClass().getName() + ".1");
        m_table.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    String groupName = (String)((ConfigBeanModel)getModel()).getData().getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);
                    // A null group name enables Delete even with no row selected. Otherwise Delete
                    // needs at least one selected row and a name not starting with '$'.
                    boolean enableDelButton = (groupName == null) ||((m_table.getSelectedRowCount() > 0) && !groupName.startsWith("$") );
                    deleteButton.setEnabled(enableDelButton);
                }
            }
        );

        ExtendedJScrollPane scroll = new ExtendedJScrollPane(m_table);

        // Sized to show ten rows, e.g. a 16-pixel row height gives 160 pixels.
        scroll.setPreferredSize(new Dimension(m_table.getPreferredSize().width, m_table.getRowHeight()*10));

        addButton = new JButton(new AddAction(this));
        deleteButton = new JButton(new DeleteAction(this));

        // Disabled until the selection listener sees a selection.
        deleteButton.setEnabled(false);

        p.add(JPartitionPanel.merge("r,p",false, new JComponent[] { scroll,JPartitionPanel.merge("p,p,r",true,5,0,0,new JComponent[] { addButton, deleteButton, null }) } ));
        return p;
    }

    /**
     * Binds the name field, then locks built-in groups. For an existing group the name must be
     * non-null here, or startsWith throws NullPointerException.
     */
    public void initForm() throws Exception
    {
        initGeneralTabAdapters();

        IAttributeMap groupData = ((ConfigBeanModel)getModel()).getData();

        // built-in groups ("$" prefix) cannot be renamed or have their members changed
        if ( !isNew() )
        {
            String groupName = (String)groupData.getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME);
            if ( groupName.startsWith("$") )
            {
                groupNameTextField.setEnabled(false);
                addButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }


    }


    /**
     * Connects the field to the GROUP_NAME aspect through the form's mediator, converting the text
     * with ValidNameFromTextFieldConverter.
     */
    protected void initGeneralTabAdapters()
    {
        m_groupNameAdapter = new JTextFieldAdapter(
            ModelAspectId.forName(AuthenticationDomainGroupPlugin.GROUP_NAME.toString()),
            groupNameTextField,
            EditRule.FOR_INIT,
            new ValidNameFromTextFieldConverter(7),
            getMediator());


    }


    /**
     * Binds m_table to the GROUP_MEMBERS aspect. The edit rule is FOR_INIT when isFieldEditOnInit
     * reports GROUP_MEMBERS, and ALWAYS otherwise.
     */
    protected void initMembersTabAdapters()
    {
        IConfigType membersType = (IConfigType)getModelMetaData();
        IConfigPath memberPath = ConfigFactory.createConfigPath(AuthenticationDomainGroupPlugin.GROUP_MEMBERS).append("member");
        membersType.getAttributeDescription(memberPath);

        new JTableAttributeMapAspectAdapter(
                                            getModelAspectId(AuthenticationDomainGroupPlugin.GROUP_MEMBERS),
                                            m_table,
                                            isFieldEditOnInit(AuthenticationDomainGroupPlugin.GROUP_MEMBERS) ?
                                            EditRule.FOR_INIT : EditRule.ALWAYS,
                                            getEditForm().getModelEditMediator());
    }


    /**
     * Needs the UI to be built first, because it dereferences m_table and both buttons when
     * m_externalDomain is set.
     */
    protected void maInitialize()
    {
        super.maInitialize();

        if (m_externalDomain)
        {
            groupNameTextField.setEnabled(false);
            m_table.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }


    /**
     * Defers onAdd with invokeLater, so the dialog opens after the button's event has finished.
     */
    static class AddAction extends BasicGuiAction
    {
        final AuthenticationDomainGroupPropertySheet propertySheet;

        public AddAction(AuthenticationDomainGroupPropertySheet dialog)
        {
            super(RES_MEMBER_ADD);
            this.propertySheet = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        propertySheet.onAdd();
                    }
                });
        }
    }

    /**
     * Defers onDelete with invokeLater, in the same way as AddAction.
     */
    static class DeleteAction extends BasicGuiAction
    {
        final AuthenticationDomainGroupPropertySheet propertySheet;

        public DeleteAction(AuthenticationDomainGroupPropertySheet dialog)
        {
            super(RES_MEMBER_DEL);
            this.propertySheet = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        propertySheet.onDelete();
                    }
                });
        }
    }


    /**
     * A picker that lists user names to add. m_allList holds the local names, m_allExtList the
     * external names, and m_filterList the current member models whose names are hidden. onAdd
     * reads the selection right after setVisible returns.
     */
    static class JAddGroupMembersDialog extends JMADialog
    {
        JRowTable m_table;
        private List m_allList;
        List m_allExtList;
        List m_filterList;
        private JCheckBox m_enableExtUsers;
        private final AuthenticationDomainGroupPropertySheet propertySheet;

        public JAddGroupMembersDialog(AuthenticationDomainGroupPropertySheet groupPropSheet, JMADialog owner, List list, List extList, List filterList)
        {
            super(owner, RES_ADD_DLG);
            propertySheet = groupPropSheet;
            m_allList = list;
            m_allExtList = extList;
            m_filterList = filterList;
        }

        protected void maInitialize()
        {
            JPartitionPanel mainPanel = new JPartitionPanel(true, "p,r", null);
            JPartitionPanel p2 = new JPartitionPanel(true, "r", null);
            ObjectColumn cols = new ObjectColumn(0, "Available Users", 100);
            cols.setCellRenderer(new GroupMemberTableCellRenderer(propertySheet));


            m_table = new JRowTable(new TableColumn[] { cols }, getClass().getName() + ".2");
            m_table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Intermediate events during a drag are skipped, so the OK state is
                        // updated once per finished selection change.
                        if (e.getValueIsAdjusting())
                            return;
                        updateUIState();
                    }
                });
            m_table.addMouseListener(
                new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        if (e.getClickCount() == 2)
                        {
                            // A double-click finds the OK button by its action and clicks it; if
                            // no such button exists, nothing happens.
                            JButton okButton = (JButton)Helper.getDescendentButtonWithAction(getButtonPanel(), getDefaultOKAction());
                            if (okButton != null)
                                okButton.doClick();
                        }
                    }
                });
            p2.add (new ExtendedJScrollPane(m_table));


            m_enableExtUsers = new JCheckBox();
            m_enableExtUsers.setSelected(false);
            // With no external names there is nothing to show, so the checkbox stays disabled.
            m_enableExtUsers.setEnabled(m_allExtList.size() != 0);
            m_enableExtUsers.addItemListener
            (
                new ItemListener()
                {
                    // Checking the box appends the external names that are not already members.
                    // Unchecking asks the model to delete each external name, then repaints. The
                    // table's other rows are kept in both cases.
                    public void itemStateChanged(ItemEvent e)
                    {
                        JCheckBox tmp = (JCheckBox)e.getItemSelectable();
                        Iterator itr = m_allExtList.iterator();
                        if ( tmp.isSelected() )
                        {
                            while ( itr.hasNext() )
                            {
                                String str = (String)itr.next();
                                if ( !isUserEqual(m_filterList, str ) )
                                    ((IModelTableModel)m_table.getModel()).addRow(str);
                            }
                        }
                        else
                        {
                            while ( itr.hasNext() )
                            {
                                String str = (String)itr.next();
                                ((IModelTableModel)m_table.getModel()).delete(str);
                            }
                            m_table.repaint();
                        }
                    }
                }
            );




            JPartitionPanel p3 = new JPartitionPanel();

            p3.addRow("Show External Users", m_enableExtUsers );


            mainPanel.add(p3);
            mainPanel.add(p2);

            getContentPane().add (mainPanel);

            // Initial rows are the local names minus the current members. For example, local users
            // {a, b, c} with member b give rows a and c.
            Iterator itr = m_allList.iterator();
            while ( itr.hasNext() )
            {
                String str = (String)itr.next();
                if ( !isUserEqual(m_filterList, str ) )
                    ((IModelTableModel)m_table.getModel()).addRow(str);
            }
            // OK stays disabled until a row is selected.
            updateUIState();
        }

        protected void maCleanup()
        {
            if (m_table != null)
                m_table.cleanup();
        }

        /**
         * Linear scan per call, so filling the table costs users × members comparisons. A filter
         * model whose MEMBER_NAME is null never matches.
         */
        final boolean isUserEqual(List filterList, String str )
        {
            boolean retVal = false;
            Iterator itr = filterList.iterator();
            while (itr.hasNext())
            {
                ConfigBeanModel model = (ConfigBeanModel)itr.next();
                IAttributeMap data = model.getData();
                if ( str.equals(data.getAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME)) )
                {
                    retVal = true;
                    break;
                }
            }
            return retVal;
        }

        public List getMemberships()
        {
            // Returns the selected row objects, which are the name strings added by addRow; onAdd
            // casts each one to String.
            int[] rows = m_table.getSelectedRows();
            List result = new ArrayList(rows.length);
            IModelTableModel model = (IModelTableModel)m_table.getModel();
            for (int i = 0; i < rows.length; i++)
                result.add(model.getRowModel(rows[i]));
            return result;
        }

        final void updateUIState()
        {
            // OK is enabled exactly when at least one row is selected.
            getDefaultOKAction().setEnabled(m_table.getSelectedRowCount() > 0);
        }


    }

    /**
     * Shared by the members table and the picker table. Every cell gets the same user icon; if
     * loading the icon throws, the cell is shown without one.
     */
    static class GroupMemberTableCellRenderer extends ExtendedJTable.ExtendedTableCellRenderer
    {
        private final AuthenticationDomainGroupPropertySheet propertySheet;

        GroupMemberTableCellRenderer(AuthenticationDomainGroupPropertySheet groupPropSheet)
        {
            propertySheet = groupPropSheet;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
        {

            JLabel cell = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


            try
            {
                // The icon is looked up again on every render call.
                Icon userIcon = ResourceManager.getIcon(getClass(), "type/MF_AUTHENTICATION_USER");
                cell.setIcon(userIcon);
            }
            catch (Exception e)
            {
            }
            return cell;
        }
    }


    /**
     * Compares the user's USER_NAME with the MEMBER_NAME of each table row.
     */
    public boolean findMember (final ConfigBeanModel data)
    {
        boolean bExists = false;
        IAttributeMap objData = data.getData();
        // userName must be non-null, or equals throws NullPointerException. Rows whose MEMBER_NAME
        // is null never match.
        String userName = (String)objData.getAttribute(AuthenticationDomainUserPlugin.USER_NAME);
        final Iterator itr = ((IModelTableModel)m_table.getModel()).getContents().iterator();

        while(itr.hasNext())
        {
            ConfigBeanModel mdl = (ConfigBeanModel)itr.next();
            IAttributeMap objexData = mdl.getData();
            String name = (String)objexData.getAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME);
            if (userName.equals(name))
            {
                bExists = true;
                break;
            }
        }
        return bExists;
    }

    public String getGroupName()
    {
        // Returns the field text as typed, which may differ from the value the converter puts in
        // the model.
        return groupNameTextField.getText();
    }

    public IAttributeMap getAttributeMap() throws Exception
    {
        // Creates a GROUP_MEMBERS map on the bean data and fills it only from m_membersList, not
        // from the table rows.
        IAttributeMap map = ((ConfigBeanModel)getModel()).getData().createAttributeMap(AuthenticationDomainGroupPlugin.GROUP_MEMBERS.toString());
        Iterator itr = m_membersList.iterator ();
        while(itr.hasNext())
        {
            ConfigBeanModel mdl = (ConfigBeanModel)itr.next();
            final IAttributeMap amap = mdl.getData();
            final String userName = (String)amap.getAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME);
            // Entries are keyed by member name, so two models with the same name leave one entry,
            // the later one.
            map.setAttribute(userName, amap);
        }

        return map;
    }

    private String _getUserPath(boolean bExt) throws ConfigServiceException
    {
        // convert the group plugin path to the domain's user path,
        // i.e. <DOMAIN>/_MFGroups/<GRPNAME> to <DOMAIN>/_MFUsers (or <DOMAIN>/external/_MFUsers);
        // the external path is null when the domain is not external
        AuthenticationDomainGroupPlugin plugin = ((AuthenticationDomainGroupPlugin)getPlugin());
        String groupPath = plugin.getPluginPath();
        String domainPath = groupPath.substring(0, groupPath.lastIndexOf('/'));
        domainPath = domainPath.substring(0, domainPath.lastIndexOf('/'));
        // For "/D/_MFGroups/g" the two cuts give "/D", so the result is "/D/_MFUsers" or
        // "/D/external/_MFUsers".
        StringBuffer userRepo = new StringBuffer(domainPath);
        userRepo.append('/');
        
        if ( bExt )
        {
            // Null means there is no external repository. Callers pass it on to getAllUsers,
            // which then yields an empty list. A descriptor that can't be loaded is thrown.
            if ( !isDomainExternal() )
            {
                return null;
            }
            userRepo.append("external").append('/');
        }
        userRepo.append("_MFUsers");
        
        return userRepo.toString();
    }

    /**
     * Local user repository path, with no descriptor lookup.
     */
    private String getUserPath() throws ConfigServiceException
    {
        return _getUserPath(false);
    }

    /**
     * External user repository path, or null when the domain isn't external.
     */
    private String getExternalUserPath() throws ConfigServiceException
    {
        return _getUserPath(true);
    }

    /**
     * Returns the last name component of each element listed under the path. A null server or a
     * null path yields an empty list; a listing failure is thrown.
     */
    private List getAllUsers(IConfigServer cserv, String userPath ) throws ConfigServiceException
    {
        ArrayList userList = new ArrayList();
        if ( cserv != null && userPath != null )
        {
            Helper.logDebugMessage("getAllUsers(" + userPath + ")");
            // A null path skips the listing, so the external listing of a non-external domain
            // costs no server call.
            Set set = cserv.list(userPath);
            Iterator itr = set.iterator();
            while ( itr.hasNext() )
            {
                HashMap map = (HashMap)itr.next();
                // Each listed entry is a HashMap holding the element identity under
                // "_ELEMENT_IDENTITY".
                IElementIdentity ei = (IElementIdentity)map.get("_ELEMENT_IDENTITY");
                String[] nameComponents = ei.getNameComponents();
                // The last name component is the user name; components {"D", "_MFUsers", "alice"}
                // give "alice".
                userList.add(nameComponents[nameComponents.length-1]);
            }
        }
        return userList;
    }

    final void onAdd()
    {
        // Uses the config server of the edited bean rather than the plugin context's server.
        IConfigServer cserv = ((IConfigBean)((ConfigBeanModel)getModel()).getData()).getConfigServer();
        String userPath;
        List userList;
        List userExtList;
        try
        {
            userPath = getUserPath();
            userList = getAllUsers(cserv, userPath);
            // For a domain that isn't external this yields an empty list, which disables the
            // picker's external checkbox.
            userExtList = getAllUsers(cserv, getExternalUserPath());
        }
        catch (ConfigServiceException cse)
        {
            // If either listing fails, the message is shown and no dialog opens.
            MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to list the users.", cse, true);
            return;
        }
        // m_membersList is passed as the filter, so current members don't appear as choices.
        JAddGroupMembersDialog dialog = new JAddGroupMembersDialog(this, this, userList, userExtList, m_membersList);
        dialog.setVisible(true);

        // Only close command 0 goes on to add the selected names; any other close leaves the group
        // unchanged.
        if (dialog.getCloseCommand() == 0)
        {
            List mems = dialog.getMemberships();

            // Get Bean
            ConfigBeanModel model = ((ConfigBeanModel)getModel());
            IAttributeMap data = model.getData();

            IAttributeMap membersTypeMap = (IAttributeMap) data.getAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS);
            IAttributeDescription memberType = ((IConfigBean)data).getConfigType().getAttributeDescription(AuthenticationDomainGroupPlugin.member);
            Iterator itr = mems.iterator();
            try
            {
                // A group without members gets an empty members map before its first entry is
                // added.
                if ( membersTypeMap == null )
                {
                    membersTypeMap = data.createAttributeMap(AuthenticationDomainGroupPlugin.GROUP_MEMBERS.toString());
                }

                IConfigBean userBean;
                while (itr.hasNext())
                {
                    String str = (String)itr.next();
                    // The local path is tried first, e.g. "/D/_MFUsers/alice".
                    String elmName = userPath + "/" + str;
                    userBean = null;
                    try
                    {
                        // The local repository is tried first. On failure the name is looked up as
                        // an external user, and if that also fails the outer catch ends the loop,
                        // skipping the remaining selections, and tells the user.
                        userBean = (IConfigBean) cserv.loadConfigElement (elmName);
                    }
                    catch(ConfigServiceException cse)
                    {
                        elmName = getExternalUserPath() + "/" + str;
                        userBean = (IConfigBean) cserv.loadConfigElement (elmName);
                    }

                    new ConfigBeanModel(userBean, elmName);
                    // Each new member is a map under GROUP_MEMBERS with the name and the type
                    // "user". It is added as a table row, and it goes into m_membersList only when
                    // no entry there has the same name.
                    IAttributeMap tmpMap = membersTypeMap.createAttributeMap(AuthenticationDomainGroupPlugin.memberAttrName.toString());
                    tmpMap.setAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME, str);
                    tmpMap.setAttribute (AuthenticationDomainGroupPlugin.MEMBER_TYPE, "user");
                    ConfigBeanModel mdl = new ConfigBeanModel(tmpMap, memberType, null);
                    ((IModelTableModel)m_table.getModel()).addRow(mdl);
                    addToList(m_membersList, mdl, AuthenticationDomainGroupPlugin.MEMBER_NAME);
                }
            }
            catch( ConfigServiceException cse )
            {
                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to add group member.", cse, true);
            }

            // Sends the change to the mediator, with the name adapter as source, so the edit form
            // registers that the members changed.
            ChangeEvent ce = new ChangeEvent (m_groupNameAdapter);
            getEditForm().getModelEditMediator().stateChanged(ce);
        }
    }

    final void onDelete()
    {
        try
        {
            IModelTableModel model = (IModelTableModel)m_table.getModel();
            ConfigBeanModel beanModel = (ConfigBeanModel)getModel();
            IAttributeMap data = beanModel.getData();
            IAttributeMap membersTypeMap = (IAttributeMap) data.getAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS);
            // The selection is read before any confirmation dialog opens, so the rows deleted are
            // the ones selected when Delete was pressed.
            int[] rows = m_table.getSelectedRows();

            // Removing members from PUBLIC needs confirmation; any answer other than yes cancels the
            // whole delete.
            if ((! isNew()) && (data.getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME).equals("PUBLIC")))
            {
                if (MgmtConsole.getMgmtConsole().showConfirmDialog("User should not be removed from the PUBLIC group.\r\n" +
                        "Do you would like to continue?",
                        "Removing PUBLIC membership",
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
            }


            // Selecting every row, e.g. 3 of 3 rows, is refused; 2 of 3 goes ahead.
            if ((! isNew()) && (data.getAttribute(AuthenticationDomainGroupPlugin.GROUP_NAME).equals("Administrators")))
            {
                // If trying to delete all users from Administrators show a warning.
                if (rows.length == m_table.getRowCount())
                {
                    getPluginContext().getMgmtConsole().notifyMessage(2,
                            "Can't delete!\n\nThere must always be at least one user in the " +
                            "Administrators group.", true);
                    return;
                }
            }


            // Delete from the last selected row backwards so earlier row indices stay valid.
            for (int i = rows.length - 1; i >= 0; i--)
            {
                // The matching m_membersList entry is removed by name before the table row goes.
                // Only the table and m_membersList change here, not the bean's members map.
                ConfigBeanModel beanRowModel = (ConfigBeanModel)model.getRowModel(rows[i]);
                removeFromList (m_membersList, beanRowModel, AuthenticationDomainGroupPlugin.MEMBER_NAME);
                ((IModelTableModel)m_table.getModel()).deleteRow(rows[i]);

            }
            ChangeEvent ce = new ChangeEvent (m_groupNameAdapter);
            getEditForm().getModelEditMediator().stateChanged(ce);
        }
        catch (Exception e)
        {
            // Any exception in the block, including a missing group name when the name is
            // compared, is reported, and the remaining deletes are skipped.
            MgmtConsole.getMgmtConsole().notifyMessage(4,
                "Unable to perform button action.", e, true);
        }

        // After rows are removed, Delete stays enabled only if some rows are still selected,
        // without the '$' check the selection listener applies.
        deleteButton.setEnabled(m_table.getSelectedRowCount() > 0 );
    }


    /**
     * True when any model in lst has the same value at attrPath as mdl. mdl's value must be
     * non-null, or equals throws NullPointerException.
     */
    private boolean listContains (List lst, ConfigBeanModel mdl, IConfigPath attrPath )
    {
        final IAttributeMap obj = mdl.getData();
        String userName = (String)obj.getAttribute(attrPath);
        boolean bExists = false;

        Iterator itr = lst.iterator();
        while ( itr.hasNext() )
        {
            ConfigBeanModel listModel = (ConfigBeanModel)itr.next();
            if ( userName.equals(listModel.getData().getAttribute(attrPath)) )
            {
                bExists = true;
                break;
            }
        }
        return bExists;
    }

    /**
     * Appends mdl only when no entry has the same value at attrPath, and returns true when it was
     * appended. For example, adding "bob" to [alice, bob] leaves the list unchanged and returns
     * false.
     */
    private boolean addToList (List lst, ConfigBeanModel mdl, IConfigPath attrPath )
    {
        final IAttributeMap data = mdl.getData();
        boolean bExists = false;
        String userName = (String)data.getAttribute(attrPath);
        int idx;
        for ( idx = 0; idx < lst.size(); idx++)
        {
            ConfigBeanModel lstelm = (ConfigBeanModel)lst.get(idx);
            if ( userName.equals(lstelm.getData().getAttribute(attrPath)) )
            {
                bExists = true;
                break;
            }
        }
        if ( !bExists )
            lst.add(mdl);

        return !bExists;
    }

    /**
     * Removes the first entry whose attrPath value equals mdl's and returns true, or returns false
     * when none matches; the match is by name, not by object identity.
     */
    private boolean removeFromList (List lst, ConfigBeanModel mdl, IConfigPath attrPath )
    {
        final IAttributeMap data = mdl.getData();
        final String userName = (String)data.getAttribute(attrPath);

        int idx;
        for ( idx = 0; idx < lst.size(); idx++)
        {
            ConfigBeanModel lstelm = (ConfigBeanModel)lst.get(idx);
            if ( userName.equals(lstelm.getData().getAttribute(attrPath)) )
            {
                lst.remove(idx);
                return true;
            }
        }
        return false;
    }
}
