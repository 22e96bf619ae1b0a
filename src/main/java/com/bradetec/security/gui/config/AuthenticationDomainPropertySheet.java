/*
 * Builds the tabbed dialog that creates or edits an authentication domain. The tabs are a general
 * tab with the name and an external flag, one tab each for the authentication and management SPI
 * (a picker plus a table of connection parameters), and a group mapping table. initUI builds the
 * panels and tables, and initForm then binds the controls and those same tables to model aspects
 * through adapters; the tables are null until initUI has run. The nested actions open a key/value
 * or group dialog and pass its result to addAuthAttribute, addMgmtAttribute or addGroupAttribute.
 * Those methods validate the entry, check it with isDuplicate and append or replace a row whose
 * value is stored as "key=value". stripOfKey turns that stored value back into plain text for
 * editing.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.gui.table.ModelListTableModel;
import com.bradetec.ma.gui.table.PrimitiveMapTableColumn;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ExtendedJScrollPane;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.JRowTableButtonPanel;
import com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.util.ConfigHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.PropertyResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;

/**
 * The AuthenticationDomainPropertySheet is a tabbed panel for editing
 * or adding new authentication domains.
 */
public class AuthenticationDomainPropertySheet extends JConfigTabbedDialog {
	/**
	 * Resource prefix handed to the superclass and used to build every action and dialog resource
	 * name below.
	 */
	private static final String RES_BASE = "authentication.domain";

	/**
	 * Button action resource names; the add and update names are shared by all three tables, and
	 * the import name by both attribute tables.
	 */
	private static final String RES_ADD = RES_BASE + ".add";
	private static final String RES_UPDATE = RES_BASE + ".update";
	private static final String RES_DELETE = RES_BASE + ".delete";
	private static final String RES_IMPORT = RES_BASE + ".import";
    /**
     * Resource bases for the dialogs: ".add" or ".edit" is appended for the title, and
     * "config.<base>.key.label" / ".value.label" are looked up for the field labels.
     */
    private static final String RES_AUTH = RES_BASE + ".auth";
    private static final String RES_MGMT = RES_BASE + ".mgmt";
    private static final String RES_GROUP = RES_BASE + ".group";

	/**
	 * Public path constants for the SPI directories.
	 */
	public static final String MGMT_SPI_DIR = "/authentication/mgmt_spis/";
	public static final String AUTH_SPI_DIR = "/authentication/auth_spis/";
	
	/**
	 * Form controls bound to model aspects by the adapters created in initForm; the same instances
	 * are laid out by the tab builders.
	 */
	protected JTextField 	nameTextField = new JTextField();
	protected JCheckBox 	externalCheckBox = new JCheckBox();
	protected JComboBox 	mgmtSPIComboBox = new JComboBox();
	protected JComboBox 	authSPIComboBox = new JComboBox();
	
	/**
	 * Tables created by the panel builders and later bound in initForm; maCleanup checks each for
	 * null because any of them may never have been built.
	 */
	protected JRowTable     m_authAttrTable;
	protected JRowTable     m_mgmtAttrTable;
	protected JRowTable     m_groupTable;

	/**
	 * Passes RES_BASE as the resource prefix together with the config type metadata to the
	 * superclass.
	 */
	public AuthenticationDomainPropertySheet(JMAFrame owner,
								 IConfigType configMetaData) {
		
		super(owner, RES_BASE, configMetaData);
	}

	/**
	 * Tab titles come from resources, and updateTabEnableState finds the tabs again by these same
	 * strings, so the keys must stay in step. updateTabEnableState runs last so that the three
	 * external tabs start disabled unless the checkbox is already selected.
	 */
	public void initUI() throws Exception {
		addTabPanel(getResourceString("tab.general.name"), 
					JPartitionPanel.wrap(createGeneralTab()));
        
        addTabPanel(getResourceString("tab.authSPI.name"), createAuthExternalTab());
        
        addTabPanel(getResourceString("tab.mgmtSPI.name"), createMgmtExternalTab());
        
        addTabPanel(getResourceString("tab.group.name"), createGroupMapTab());
        
        updateTabEnableState();
	}

	/**
	 * Binds each control and table to its model aspect. The external flag gets EditRule.FOR_INIT
	 * and both SPI pickers get ALWAYS. Each table gets FOR_INIT or ALWAYS depending on what
	 * isFieldEditOnInit reports for its aspect.
	 */
	protected void initForm() throws Exception {
		IConfigType metaData = (IConfigType)getModelMetaData();

		// Authentication domain name
		createJTextFieldAdapter(ConfigBeanModel.NAME, nameTextField, null); 

		// Indicate whether an external authentication SPI is being used
		createJCheckBoxAdapter(AuthenticationDomainPlugin.EXTERNAL, externalCheckBox, null)
					.setEditRule(EditRule.FOR_INIT);								

        // Config server taken from the bean behind the model; both SPI converters receive it along
        // with the reference aspect, the name aspect and a type string.
        IConfigServer configServer = ( (IConfigBean)((ConfigBeanModel)this.getModel()).getData() ).getConfigServer();
      
		SPIRefToStringFieldConverter mgmtSPIConverter = new SPIRefToStringFieldConverter(
														this, 
														AuthenticationDomainPlugin.MGMT_SPI,
														AuthenticationDomainPlugin.MGMT_SPI_NAME,
														"MF_MANAGEMENT_SPI",
														configServer);

		SPIRefToStringFieldConverter authSPIConverter = new SPIRefToStringFieldConverter(
														this, 
														AuthenticationDomainPlugin.AUTH_SPI,
														AuthenticationDomainPlugin.AUTH_SPI_NAME, 
														"MF_AUTHENTICATION_SPI",
														configServer);

        // SPI type pickers
		createJComboBoxAdapter(AuthenticationDomainPlugin.MGMT_SPI, mgmtSPIComboBox, mgmtSPIConverter)
					.setEditRule(EditRule.ALWAYS);	
		createJComboBoxAdapter(AuthenticationDomainPlugin.AUTH_SPI, authSPIComboBox, authSPIConverter)
					.setEditRule(EditRule.ALWAYS);															

		
		// Build Authentication attribute table
		metaData.getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainPlugin.AUTH_SPI_CONNECTION_PARAMETERS).append("connectionItem")); 
        // Ties the authentication connection-parameter aspect to m_authAttrTable through the
        // form's edit mediator, which is also where addAuthAttribute later looks up the adapter.
        new DomainTablesAspectAdapter(
                getModelAspectId(AuthenticationDomainPlugin.AUTH_SPI_CONNECTION_PARAMETERS), 
                m_authAttrTable,
                (isFieldEditOnInit(AuthenticationDomainPlugin.AUTH_SPI_CONNECTION_PARAMETERS)) ? EditRule.FOR_INIT : EditRule.ALWAYS,
                getEditForm().getModelEditMediator());
		// Build Management attribute table
		metaData.getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainPlugin.MGMT_SPI_CONNECTION_PARAMETERS).append("connectionItem")); 
        // Same binding for the management connection parameters and m_mgmtAttrTable.
        new DomainTablesAspectAdapter(getModelAspectId(AuthenticationDomainPlugin.MGMT_SPI_CONNECTION_PARAMETERS), m_mgmtAttrTable,
                (isFieldEditOnInit(AuthenticationDomainPlugin.MGMT_SPI_CONNECTION_PARAMETERS)) ? EditRule.FOR_INIT : EditRule.ALWAYS,
                getEditForm().getModelEditMediator());

		// Build Group map table
		metaData.getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainPlugin.GROUP_MAP).append("internalGroupName")); 
        // Same binding for the group map aspect and m_groupTable.
        new DomainTablesAspectAdapter(getModelAspectId(AuthenticationDomainPlugin.GROUP_MAP), m_groupTable,
                (isFieldEditOnInit(AuthenticationDomainPlugin.GROUP_MAP)) ? EditRule.FOR_INIT : EditRule.ALWAYS,
                getEditForm().getModelEditMediator());	
	}

	/**
	 * After the superclass has initialized, a picker with zero or one entry is made read-only
	 * through its view aspect adapter, found by the same aspect name used in initForm. For
	 * example, a single available SPI type leaves that picker fixed, while two or more keep it
	 * editable.
	 */
	protected void maInitialize() {
		super.maInitialize();
        
        // disable SPI type comboboxes that offer no real choice
        if (mgmtSPIComboBox.getItemCount() <= 1)
        {
        ModelAspectId id = ModelAspectId.forName( AuthenticationDomainPlugin.MGMT_SPI.toString() );
        getMediator().getViewAspectAdapter(id).setEditable(false);
        }
        
        if (authSPIComboBox.getItemCount() <= 1)
        {
        ModelAspectId id = ModelAspectId.forName( AuthenticationDomainPlugin.AUTH_SPI.toString() );
        getMediator().getViewAspectAdapter(id).setEditable(false);
        }
	}

	/**
	 * Releases the three tables after the superclass has cleaned up; the null checks cover tabs
	 * that were never created.
	 */
	protected void maCleanup() {
		super.maCleanup();
        
        if (m_authAttrTable != null)
        {
        m_authAttrTable.cleanup();
        }
    
        if (m_mgmtAttrTable != null)
        {
        m_mgmtAttrTable.cleanup();
        }
		
        if (m_groupTable != null)
        {
        m_groupTable.cleanup();
        }
	}

	/**
	 * The listener re-runs updateTabEnableState on every toggle, so the SPI and group tabs follow
	 * the checkbox while the user edits.
	 */
	protected JPanel createGeneralTab() {
        externalCheckBox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        updateTabEnableState();
                    }
                });
        
		JPartitionPanel panel = new JPartitionPanel(false, "p,r", "");									

        panel.addRow(getResourceLabel(AuthenticationDomainPlugin.DOMAIN_NAME), nameTextField);
        panel.addRow(getResourceLabel(AuthenticationDomainPlugin.EXTERNAL), externalCheckBox);

		return panel;
	}

    /**
     * All three non-general tabs share the checkbox state: selected enables them all, cleared
     * disables them all. The tabs are found by their resource title.
     */
    private void updateTabEnableState() {
        setEnableTabPanel(getResourceString("tab.authSPI.name"), externalCheckBox.isSelected() );
        setEnableTabPanel(getResourceString("tab.mgmtSPI.name"), externalCheckBox.isSelected() );
        setEnableTabPanel(getResourceString("tab.group.name"), externalCheckBox.isSelected() );
    }
    
	/**
	 * Stacks the SPI picker above the authentication attribute table.
	 */
	protected JPanel createAuthExternalTab() {
		JPartitionPanel panel = new JPartitionPanel(true, "p,r", null);									
        panel.add(createAuthSPIPanel());
        panel.add(createAuthAttributesPanel());
		return panel;
	}
    
	/**
	 * Stacks the management SPI picker above its attribute table.
	 */
	protected JPanel createMgmtExternalTab() {
		JPartitionPanel panel = new JPartitionPanel(true, "p,r", null);									
		panel.add(createMgmtSPIPanel());
        panel.add(createMgmtAttributesPanel());
		return panel;
	}
    
	/**
	 * Single-column table over the group map. The string passed to JRowTable is the class name
	 * plus a suffix that differs for each of the three tables (".1", ".2", ".3").
	 */
	protected JPanel createGroupMapTab() {
        TableColumn[] column = {
                new PrimitiveMapTableColumn (0, false, getResourceString("group-map.table.heading.map"), 100)
                };
        
        // group mapping table
        m_groupTable = new JRowTable(column, getClass().getName()+".3");
        // The group table gets only add and edit actions; unlike the attribute panels there is no
        // import button.
        JRowTableButtonPanel buttonPanel = new JRowTableButtonPanel(m_groupTable, 5,0,0);
        buttonPanel.setAddAction(new AddGroupAction(this));
        buttonPanel.setEditAction(new EditGroupAction(this));
        
		JPartitionPanel panel = new JPartitionPanel(false, "r,p", null);									
		panel.add(new ExtendedJScrollPane(m_groupTable));
        panel.add(buttonPanel);        
		return panel;
	}

    /**
     * One labelled row holding the authentication SPI picker.
     */
    private JPanel createAuthSPIPanel() {
        JPartitionPanel panel = new JPartitionPanel(false, "p,r", "");
        panel.addRow(getResourceLabel(AuthenticationDomainPlugin.AUTH_SPI), authSPIComboBox);
        return panel;
    }
    
    private JPanel createMgmtSPIPanel() {
        JPartitionPanel panel = new JPartitionPanel(false, "p,r", "");
                                                              
        panel.addRow(getResourceLabel(AuthenticationDomainPlugin.MGMT_SPI), mgmtSPIComboBox);
        return panel;
    }
    
    /**
     * Attribute table with add and edit actions. addRemainder is called before the import button
     * is appended to the button panel.
     */
    private JPanel createAuthAttributesPanel() {
        TableColumn[] column = {
                new PrimitiveMapTableColumn (0, false, getResourceString("spi.table.heading.attribute"), 100)
                };
        
        // attributes table for configuration
        m_authAttrTable = new JRowTable(column, getClass().getName()+".1");
        JRowTableButtonPanel buttonPanel = new JRowTableButtonPanel(m_authAttrTable, 5,0,0);
        buttonPanel.setAddAction(new AddAuthAction(this));
        buttonPanel.setEditAction(new EditAuthAction(this));
        buttonPanel.addRemainder();
        buttonPanel.add(new JButton(new ImportAuthAction(this)));
        
        JPartitionPanel panel = new JPartitionPanel(false, "r,p", getResourceString("panel.attributes.title"));
        panel.add(new ExtendedJScrollPane(m_authAttrTable));
        panel.add(buttonPanel);                                                              
        return panel;
    }
    
    /**
     * Management counterpart of createAuthAttributesPanel, using table suffix ".2" and the
     * management actions.
     */
    private JPanel createMgmtAttributesPanel() {
        TableColumn[] column = {
                new PrimitiveMapTableColumn (0, false, getResourceString("spi.table.heading.attribute"), 100)
                };
        
        // attributes table for configuration
        m_mgmtAttrTable = new JRowTable(column, getClass().getName()+".2");
        JRowTableButtonPanel buttonPanel = new JRowTableButtonPanel(m_mgmtAttrTable, 5,0,0);
        buttonPanel.setAddAction(new AddMgmtAction(this));
        buttonPanel.setEditAction(new EditMgmtAction(this));
        buttonPanel.addRemainder();
        buttonPanel.add(new JButton(new ImportMgmtAction(this)));
        
        JPartitionPanel panel = new JPartitionPanel(false, "r,p", getResourceString("panel.attributes.title"));
        panel.add(new ExtendedJScrollPane(m_mgmtAttrTable));
        panel.add(buttonPanel);                                                              
        return panel;
    }
    
    
	/**
	 * Validates and stores one authentication connection parameter and returns true only if a row
	 * was added. A null or empty key or value returns false with no message. A key containing "="
	 * is refused because the row value is stored as key + "=" + value and stripOfKey splits at the
	 * first "=". A "=" in the value is allowed: key "host", value "a=b" is stored as "host=a=b"
	 * and stripped back to "a=b". row is -1 to append, or the index of the row being replaced.
	 */
	protected boolean addAuthAttribute(String key, String value, int row) {
        boolean retValue = false;

		if (key != null && !key.equals("") && value != null && !value.equals("")) {
            // reject keys containing "="
            if (key.indexOf("=") > -1)
            {
				MgmtConsole.getMgmtConsole().notifyMessage(3, "The equal character \"=\" is not a valid character in the parameter name. Please correct the parameter name.", true );
                return false;
            }

			try {
				// The adapter is looked up on each call through the mediator, and the cast
				// requires the adapter bound in initForm to be a PrimitiveMapTableAspectAdapter.
				PrimitiveMapTableAspectAdapter adapter = (PrimitiveMapTableAspectAdapter)(getMediator().getViewAspectAdapter(getModelAspectId(AuthenticationDomainPlugin.AUTH_SPI_CONNECTION_PARAMETERS)));
                Object model = adapter.createRowModelInstance(key, key + "=" + value);
                 
                // Passing row lets an edit keep its own key: a match at the row being replaced is
                // not counted as a duplicate.
                if (!isDuplicate(model,m_authAttrTable,row))
                {
                    // When editing, the old row is deleted and the new one added, so the edited
                    // entry ends up at the end of the list rather than in its old position.
                    if (row > -1)
                    {
                        ((IModelTableModel)m_authAttrTable.getModel()).deleteRow(row);       
                    }

                    ((IModelTableModel)m_authAttrTable.getModel()).addRow(model);
                    ((AbstractTableModel) m_authAttrTable.getModel()).fireTableDataChanged();
                    retValue = true;			
                }
                else
                {
					// The error text is the resource message followed directly by the key; nothing
					// is added and false is returned.
					JOptionPane.showMessageDialog(this, getResourceString("message.duplicateKey") + key, getTitle(), JOptionPane.ERROR_MESSAGE);				
                }
			}
			catch(Exception e) {
				// Any failure during adapter lookup or row changes is reported here, and false is
				// returned.
				MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to add connection parameter.", e, true );
			}
		}
        return retValue;
	}

    /**
     * Management twin of addAuthAttribute with identical rules, working on m_mgmtAttrTable and the
     * management parameter aspect; changes to one should be mirrored in the other.
     */
    protected boolean addMgmtAttribute(String key, String value, int row) {
        boolean retValue = false;

		if (key != null && !key.equals("") && value != null && !value.equals("")) {
            // reject keys containing "="
            if (key.indexOf("=") > -1)
            {
				MgmtConsole.getMgmtConsole().notifyMessage(3, "The equal character \"=\" is not a valid character in the parameter name. Please correct the parameter name.", true );
                return false;
            }

			try {
				PrimitiveMapTableAspectAdapter adapter = (PrimitiveMapTableAspectAdapter)(getMediator().getViewAspectAdapter(getModelAspectId(AuthenticationDomainPlugin.MGMT_SPI_CONNECTION_PARAMETERS)));
                Object model = adapter.createRowModelInstance(key, key + "=" + value);

                if (!isDuplicate(model,m_mgmtAttrTable,row))
                {
                    if (row > -1)
                    {
                        ((IModelTableModel)m_mgmtAttrTable.getModel()).deleteRow(row);
                    }

                    ((IModelTableModel)m_mgmtAttrTable.getModel()).addRow(model);
                    ((AbstractTableModel) m_mgmtAttrTable.getModel()).fireTableDataChanged();
                    retValue = true;
                }
                else
                {
					JOptionPane.showMessageDialog(this, getResourceString("message.duplicateKey") + key, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
			}
			catch(Exception e) {
				MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to add connection parameter.", e, true );
			}
		}
        return retValue;
	}

   /**
    * Stores one group mapping from the key and value group names. Unlike the attribute methods,
    * "=" is refused in both key and value, and the adapter is looked up before the inputs are
    * checked. An empty key or value, including "<None>" turned into "" by JGroupMappingDialog,
    * returns false with no message.
    */
   protected boolean addGroupAttribute(String key, String value, int row) {
       boolean retValue = false;

       PrimitiveMapTableAspectAdapter adapter = (PrimitiveMapTableAspectAdapter)(getMediator().getViewAspectAdapter(getModelAspectId(AuthenticationDomainPlugin.GROUP_MAP)));

       if (key != null && !key.equals("") && value != null && !value.equals("")) {
            // reject group names containing "="
            if (key.indexOf("=") > -1 || value.indexOf("=") > -1)
            {
				MgmtConsole.getMgmtConsole().notifyMessage(3, "The equal character \"=\" is not a valid character in the group names. Please correct the values.", true );
                return false;
            }

            try {
                Object model = adapter.createRowModelInstance(key, key + "=" + value);

                if (!isDuplicate(model,m_groupTable,row))
                {
                    if (row > -1)
                    {
                        ((IModelTableModel)m_groupTable.getModel()).deleteRow(row);
                    }

                    ((IModelTableModel)m_groupTable.getModel()).addRow(model);
                    ((AbstractTableModel) m_groupTable.getModel()).fireTableDataChanged();
                    retValue = true;
                }
                else
                {
					JOptionPane.showMessageDialog(this, getResourceString("message.duplicateGroup") + key, getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
            catch(Exception e) {
                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to add attribute.", e, true );
            }
		}
        return retValue;
	}
    
    /**
	 * Verify if a given row model is a duplicate in the list being added to. If so return true
	 * else return false
	 */		
	protected boolean isDuplicate(Object rowModel, JRowTable rowTable, int row){

		boolean bDuplicate = false;
		int nIndex = 0;
		Iterator it = ((ModelListTableModel)rowTable.getModel()).getContents().iterator();
		while(it.hasNext())
		{
			Object existingObj = it.next();
			if(rowModel.equals(existingObj))
			{
				if(nIndex != row)
				{
					bDuplicate = true;
					break;
				}
			}
			nIndex++;
		}
		return bDuplicate;
	}    
    
    /**
     * Returns the text after the first "=", or the whole string if there is none; null becomes "".
     * For example, "host=a=b" gives "a=b" and "plain" gives "plain".
     */
    private String stripOfKey(Object o) {
        String key = null;
        
        if (o != null)
            key = o.toString();
        
        if (key == null)
            key = "";

        int p;
        if ((p = key.indexOf('=')) > -1) {
            return key.substring(p+1);
        }
        else {
            return key;
        }
    }

    /**
     * Opens an empty key/value dialog and reads its result once setVisible returns. Only a close
     * command of 0 leads to adding, with row -1 so that the entry is appended.
     */
    static class AddAuthAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public AddAuthAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_ADD);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            JKeyValueDialog kvDialog = new JKeyValueDialog(sheet, sheet, RES_AUTH+".add", RES_AUTH );
            kvDialog.setVisible(true);

            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addAuthAttribute(kvDialog.getKey(), kvDialog.getValue(), -1))
                {
                ( (AbstractTableModel) sheet.m_authAttrTable.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Edits the first selected authentication parameter. The dialog is prefilled with the row's
     * key and its value stripped of the "key=" prefix, and the row index is passed on so that the
     * old row is replaced.
     */
    static class EditAuthAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public EditAuthAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_UPDATE);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            int[] nRow = sheet.m_authAttrTable.getSelectedRows();
            JKeyValueDialog kvDialog = new JKeyValueDialog(sheet, sheet, RES_AUTH+".edit", RES_AUTH);
            // The row model's value holds "key=value", so stripOfKey is needed before it is shown
            // in the value field.
            PrimitiveMapTableAspectAdapter.PrimitiveModel row = (PrimitiveMapTableAspectAdapter.PrimitiveModel)(( IModelTableModel ) sheet.m_authAttrTable.getModel()).getRowModel(nRow[0]);
            kvDialog.setKey(row.getKey());
            kvDialog.setValue(sheet.stripOfKey(row.getValue()));
            kvDialog.setVisible(true);

            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addAuthAttribute(kvDialog.getKey(), kvDialog.getValue(), nRow[0]))
                {
                ( (AbstractTableModel) sheet.m_authAttrTable.getModel()).fireTableDataChanged();
                }
            }            
        }
    }

    /**
     * Imports authentication parameters from a properties file. The work is deferred with
     * invokeLater and the chooser has no parent component. Each key/value pair goes through
     * addAuthAttribute, so empty, "=" or duplicate entries are skipped one by one (duplicates each
     * raise a dialog). Pairs arrive in the bundle's enumeration order rather than file order. An
     * exception stops the remaining pairs, and rows added before it stay in the table.
     */
    static class ImportAuthAction extends BasicGuiAction {
        final AuthenticationDomainPropertySheet sheet;

        public ImportAuthAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_IMPORT);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        JFileChooser fc = new JFileChooser();
						// The chooser always starts in a fixed directory.
						fc.setCurrentDirectory(new File("c:\\"));
						int returnVal = fc.showOpenDialog(null);

						if(returnVal==JFileChooser.APPROVE_OPTION) {
                            boolean importFound = false;
                            // try-with-resources closes the stream whether loading succeeds or
                            // fails.
                            try (FileInputStream fis = new FileInputStream(fc.getSelectedFile().getPath())) {
                                PropertyResourceBundle prop = new PropertyResourceBundle(fis);
                                Enumeration e = prop.getKeys();

                                while (e.hasMoreElements())
                                {
                                    String key = (String)e.nextElement();
                                    String value = prop.getString(key);

                                    boolean found = sheet.addAuthAttribute(key, value, -1);
                                    // importFound becomes true once at least one pair was added,
                                    // so the final table refresh happens only then.
                                    if (!importFound && found)
                                    {
                                        importFound = true;
                                    }
                                }
                            }
                            catch(Exception e) {
                                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to perform import action.", e, true );
                            }

                            if (importFound)
                            {
                            ( (AbstractTableModel) sheet.m_authAttrTable.getModel()).fireTableDataChanged();
                            }
                        }
                    }
                }
            );
        }
    }
    
    /**
     * Management counterpart of AddAuthAction: empty dialog, append on close command 0.
     */
    static class AddMgmtAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public AddMgmtAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_ADD);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            JKeyValueDialog kvDialog = new JKeyValueDialog(sheet, sheet, RES_MGMT+".add", RES_MGMT );
            kvDialog.setVisible(true);

            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addMgmtAttribute(kvDialog.getKey(), kvDialog.getValue(), -1))
                {
                ( (AbstractTableModel) sheet.m_mgmtAttrTable.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Management counterpart of EditAuthAction: prefills from the first selected row and replaces
     * that row.
     */
    static class EditMgmtAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public EditMgmtAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_UPDATE);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            int[] nRow = sheet.m_mgmtAttrTable.getSelectedRows();
            JKeyValueDialog kvDialog = new JKeyValueDialog(sheet, sheet, RES_MGMT+".edit", RES_MGMT);
            PrimitiveMapTableAspectAdapter.PrimitiveModel row = (PrimitiveMapTableAspectAdapter.PrimitiveModel)(( IModelTableModel ) sheet.m_mgmtAttrTable.getModel()).getRowModel(nRow[0]);
            kvDialog.setKey(row.getKey());
            kvDialog.setValue(sheet.stripOfKey(row.getValue()));
            kvDialog.setVisible(true);

            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addMgmtAttribute(kvDialog.getKey(), kvDialog.getValue(), nRow[0]))
                {
                ( (AbstractTableModel) sheet.m_mgmtAttrTable.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Management counterpart of ImportAuthAction, feeding each pair to addMgmtAttribute.
     */
    static class ImportMgmtAction extends BasicGuiAction {
        final AuthenticationDomainPropertySheet sheet;

        public ImportMgmtAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_IMPORT);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        JFileChooser fc = new JFileChooser();
						fc.setCurrentDirectory(new File("c:\\"));
						int returnVal = fc.showOpenDialog(null);

						if(returnVal==JFileChooser.APPROVE_OPTION) {
                            boolean importFound = false;
                            try (FileInputStream fis = new FileInputStream(fc.getSelectedFile().getPath())) {
                                PropertyResourceBundle prop = new PropertyResourceBundle(fis);
                                Enumeration e = prop.getKeys();

                                while (e.hasMoreElements())
                                {
                                    String key = (String)e.nextElement();
                                    String value = prop.getString(key);

                                    boolean found = sheet.addMgmtAttribute(key, value, -1);
                                    if (!importFound && found)
                                    {
                                        importFound = true;
                                    }
                                }
                            }
                            catch(Exception e) {
                                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to perform import action.", e, true );
                            }

                            if (importFound)
                            {
                            ( (AbstractTableModel) sheet.m_mgmtAttrTable.getModel()).fireTableDataChanged();
                            }
                        }
                    }
                }
            );
        }
    }
    
    /**
     * Offers the domain's group names, read from the config server under the plugin path plus
     * "/_MFGroups" and "/external/_MFGroups", with "<None>" passed to the list builder. Both
     * pickers start at "<None>", which the dialog returns as "", so accepting without choosing
     * both names adds nothing.
     */
    static class AddGroupAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public AddGroupAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_ADD);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            IConfigServer configServer = ( (IConfigBean)((ConfigBeanModel)sheet.getModel()).getData() ).getConfigServer();
            // The domain path comes from the plugin and is the root for both group lookups.
            String domainName = ((AuthenticationDomainPlugin)sheet.getPlugin()).getPluginPath();

            JGroupMappingDialog kvDialog = new JGroupMappingDialog(sheet, sheet, RES_GROUP+".add", RES_GROUP,
                ConfigHelper.buildGroupNamesList(configServer, domainName+"/_MFGroups", "<None>"),
                ConfigHelper.buildGroupNamesList(configServer, domainName+"/external/_MFGroups", "<None>") );
            kvDialog.setKey("<None>");
            kvDialog.setValue("<None>");
            kvDialog.setVisible(true);

            // process new map
            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addGroupAttribute(kvDialog.getKey(), kvDialog.getValue(), -1))
                {
                ( (AbstractTableModel) sheet.m_groupTable.getModel()).fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Edits the first selected mapping using the same dialog and the same ".add" title resource as
     * AddGroupAction. The pickers are prefilled with the row's key and stripped value, and the row
     * index is passed so that the old row is replaced.
     */
    static class EditGroupAction extends BasicGuiAction {
        private final AuthenticationDomainPropertySheet sheet;

        public EditGroupAction(AuthenticationDomainPropertySheet propertySheet) {
            super(RES_UPDATE);
            sheet = propertySheet;
        }

        public void actionPerformed(ActionEvent event) {
            int[] nRow = sheet.m_groupTable.getSelectedRows();

            IConfigServer configServer = ( (IConfigBean)((ConfigBeanModel)sheet.getModel()).getData() ).getConfigServer();
            String domainName = ((AuthenticationDomainPlugin)sheet.getPlugin()).getPluginPath();

            JGroupMappingDialog kvDialog = new JGroupMappingDialog(sheet, sheet, RES_GROUP+".add", RES_GROUP,
                ConfigHelper.buildGroupNamesList(configServer, domainName+"/_MFGroups", "<None>"),
                ConfigHelper.buildGroupNamesList(configServer, domainName+"/external/_MFGroups", "<None>") );

            // The editable combo boxes accept these stored names even if they are not in the built
            // lists.
            PrimitiveMapTableAspectAdapter.PrimitiveModel row = (PrimitiveMapTableAspectAdapter.PrimitiveModel)(( IModelTableModel ) sheet.m_groupTable.getModel()).getRowModel(nRow[0]);
            kvDialog.setKey(row.getKey());
            kvDialog.setValue(sheet.stripOfKey(row.getValue()));
            kvDialog.setVisible(true);

            // process edited map
            if (kvDialog.getCloseCommand() == 0)
            {
                if (sheet.addGroupAttribute(kvDialog.getKey(), kvDialog.getValue(), nRow[0]))
                {
                ( (AbstractTableModel) sheet.m_groupTable.getModel()).fireTableDataChanged();
                }
            }
        }
    }

   /**
    * Small two-field dialog for a key and a value. setKey and setValue only store strings, which
    * maInitialize copies into the text fields, so they take effect only if called before
    * maInitialize runs. getKey and getValue read the live fields, not the stored strings.
    */
   static class JKeyValueDialog extends JMADialog {
        private String m_resource;
        private String m_key;
        private String m_value;
        private JTextField  m_tfKey;
        private JTextField  m_tfValue;
        private final AuthenticationDomainPropertySheet sheet;

        public JKeyValueDialog(AuthenticationDomainPropertySheet propertySheet, JConfigDialog dlg, String title, String resource) {
            super(dlg, title);
            sheet = propertySheet;
            m_tfKey = new JTextField();
            m_tfValue = new JTextField();
            m_resource = resource;
        }

        public void maInitialize() {
            JPartitionPanel textFieldPanelX = new JPartitionPanel(false, "p,r", null);
            textFieldPanelX.setBorder(textFieldPanelX.getPreferredBorder());

            // Labels are looked up through ResourceManager with this dialog's class and the
            // resource base given to the constructor.
            textFieldPanelX.addRow(ResourceManager.getString(getClass(), "config."+m_resource+".key.label"), m_tfKey);
            textFieldPanelX.addRow(ResourceManager.getString(getClass(), "config."+m_resource+".value.label"), m_tfValue);

            // Initialize data
            m_tfKey.setText(m_key);
            m_tfValue.setText(m_value);

            getContentPane().add(textFieldPanelX);
        }

        public void maCleanup() {
        }

        public void setKey(String key) {
            m_key = key;
        }
        /**
         * Trimmed, so surrounding spaces are dropped and blank input becomes "", which the add
         * methods reject.
         */
        public String getKey() {
            return m_tfKey.getText().trim();
        }
        public void setValue(String value) {
            m_value = value;
        }
        public String getValue() {
            return m_tfValue.getText().trim();
        }
    }

   /**
    * Group pair dialog with two editable combo boxes filled from the given arrays. Unlike
    * JKeyValueDialog, setKey and setValue select directly in the combo boxes, so they work at any
    * time. getKey and getValue map "<None>" to "".
    */
   static class JGroupMappingDialog extends JMADialog {
        private String m_resource;
        private String m_key;
        private String m_value;
        private JComboBox  m_cbKey;
        private JComboBox  m_cbValue;
        private final AuthenticationDomainPropertySheet sheet;

        public JGroupMappingDialog(AuthenticationDomainPropertySheet propertySheet, JConfigDialog dlg, String title, String resource, String[] keys, String[] values) {
            super(dlg, title);
            sheet = propertySheet;
            m_resource = resource;
            m_cbKey = new JComboBox(keys);
            m_cbKey.setEditable(true);
            m_cbValue = new JComboBox(values);
            m_cbValue.setEditable(true);
        }

        public void maInitialize() {
            JPartitionPanel textFieldPanelX = new JPartitionPanel(false, "p,r", null);
            textFieldPanelX.setBorder(textFieldPanelX.getPreferredBorder());

            textFieldPanelX.addRow(ResourceManager.getString(getClass(), "config."+m_resource+".key.label"), m_cbKey);
            textFieldPanelX.addRow(ResourceManager.getString(getClass(), "config."+m_resource+".value.label"), m_cbValue);

            getContentPane().add(textFieldPanelX);
        }

        public void maCleanup() {
        }

        public void setKey(String key) {
            m_cbKey.setSelectedItem(key);
        }
        /**
         * A typed or selected "<None>" becomes "", so choosing no group on either side yields an
         * empty name that addGroupAttribute rejects.
         */
        public String getKey() {
            String key = (String)m_cbKey.getSelectedItem();
            if (key.equals("<None>"))
                key = "";
            return key;
        }
        public void setValue(String value) {
            m_cbValue.setSelectedItem(value);
        }
        public String getValue() {
            String value = (String)m_cbValue.getSelectedItem();
            if (value.equals("<None>"))
                value = "";
            return value;
        }
    }
}
