/*
 * Builds a tabbed configuration dialog for one SPI entry, either an authentication or a management
 * SPI as chosen by the constructor flag, with fields for its name and class name, a
 * load-at-startup check box only for management SPIs, and an ordered classpath list. initUI builds
 * the General tab and creates the classpath table, and initForm then binds each widget to its
 * configuration attribute, with the table bound through m_adapter to the CLASSPATH list. The
 * nested actions reach back into the sheet's m_classpathTable and m_adapter to add, edit, reorder
 * and remove entries, while ClasspathButtonPanel enables the move buttons from the table
 * selection. AddClassPathDialog collects one path, or several joined with semicolons, from a text
 * field or from a file chooser limited to directories and archives.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.ma.gui.table.ModelListTableModel;
import com.bradetec.ma.gui.table.PrimitiveListTableColumn;
import com.bradetec.ma.gui.table.RowTableColumn;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ExtendedJScrollPane;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPathField;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.JRowTableButtonPanel;
import com.bradetec.ma.gui.util.PrimitiveListTableAspectAdapter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IConfigPath;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;

import modelobjects.framework.EditRule;

public class SPIPropertySheet extends JConfigTabbedDialog
{	
	/**
	 * Attribute path whose label heads the name row: the authentication or the management SPI name
	 * path, picked in the constructor.
	 */
	private IConfigPath m_spiPathName = null;
	
	/**
	 * Attribute paths for the SPI implementation class and its classpath list; initForm binds them
	 * to m_className and the classpath table.
	 */
	public static final IConfigPath CLASS_NAME = ConfigFactory.createConfigPath("CLASS_NAME");
	public static final IConfigPath CLASSPATH = ConfigFactory.createConfigPath("CLASSPATH");

	// UI items
	private JTextField m_spiName = new JTextField();
	private JTextField m_className = new JTextField();
	private JCheckBox m_startup = new JCheckBox();

	protected JRowTable m_classpathTable;
	/**
	 * Binds the CLASSPATH list to m_classpathTable and creates the row models that the add, edit
	 * and move actions insert; it stays null until initForm runs.
	 */
	protected PrimitiveListTableAspectAdapter m_adapter;	

	/**
	 * True for an authentication SPI; the load-at-startup row and its adapter are then left out.
	 */
	private boolean m_authSPI = false;
    
	public SPIPropertySheet( JMAFrame parent, IAttributeDescription attrDescriptor, boolean authSPI ) 
	{
		// The flag selects the resource key for the dialog, so the same class serves both SPI
		// kinds.
		super(parent, authSPI ? "authentication.auth_spis" : "authentication.mgmt_spis", attrDescriptor);
    
                
        m_spiPathName = authSPI ? AuthenticationSPIPlugin.AUTH_SPI_NAME : ManagementSPIPlugin.MGMT_SPI_NAME;
        m_authSPI = authSPI;

	}
	
	public void initUI() throws Exception
	{
		JPanel generalTab = makeGeneralPanel();
		
		addTabPanel("General", generalTab);
	}
	
	public void initForm() throws Exception 
	{
		createJTextFieldAdapter( ConfigBeanModel.NAME, m_spiName, null );
		createJTextFieldAdapter( CLASS_NAME, m_className, null);
		if( !m_authSPI)
		{
		    // Only management SPIs get a load-at-startup binding; for authentication SPIs the
		    // check box is neither shown nor bound.
		    createJCheckBoxAdapter( ManagementSPIPlugin.LOAD_AT_STARTUP, m_startup, null );
		}
		
		// Uses m_classpathTable, which only exists once initUI has built the General tab, so
		// initUI must run before this method.
		m_adapter = new PrimitiveListTableAspectAdapter( 
												getModelAspectId(CLASSPATH), 
												m_classpathTable, EditRule.ALWAYS, getEditForm().getModelEditMediator() );				                                
	}

	/**
	 * Cleanup any created UI Actions and Components
	 */
	protected void maCleanup(){
	    super.maCleanup();
	    // The table is null if the General tab was never built, and cleanup is skipped then.
	    if(m_classpathTable != null)
            m_classpathTable.cleanup();
	}
	 
	private JPanel makeGeneralPanel()
	{
		JPartitionPanel panel = new JPartitionPanel(true, "p,r", null );
		JPartitionPanel topPanel = new JPartitionPanel( "");

		// add fields to topPanel
            topPanel.addRow ( getResourceLabel(m_spiPathName), m_spiName);
            topPanel.addRow ( getResourceLabel(CLASS_NAME), m_className);
            if(!m_authSPI)
            {
                topPanel.addRow ( getResourceLabel(ManagementSPIPlugin.LOAD_AT_STARTUP), m_startup);
            }	
		// add topPanel to main panel
		panel.add( topPanel );
		
		// add classpath panel
		JPanel classPathPanel = makeClasspathPanel();
		panel.add( classPathPanel );
		
		return panel;
	}
	
	private JComponent makeClasspathTable()
    {
        RowTableColumn[] columns = new RowTableColumn[1];
        
    	// A single column holding one classpath entry per row, with preferred width 100.
    	columns[0] = new PrimitiveListTableColumn(0, "Classpath", 100);
    	
    	// indicate that the list is NOT sorted
    	columns[0].setSortable(false);
    	
    	m_classpathTable = new JRowTable( columns, getClass().getName() );	
    	((ModelListTableModel)m_classpathTable.getModel()).setSortedByColumn(-1, false);		
    	ExtendedJScrollPane tablePane = new ExtendedJScrollPane( m_classpathTable );
    
    	// Viewport sized to the column's preferred width and eight rows; with a row height of 16
    	// that is 128 pixels tall.
    	m_classpathTable.setPreferredScrollableViewportSize( new Dimension(columns[0].getPreferredWidth(), 8*m_classpathTable.getRowHeight()) );
        return tablePane;
	}
	
	private JPanel makeClasspathPanel()
	{
    	JComponent table = makeClasspathTable();

        // The panel adds its own standard buttons; add, edit and remove are replaced by this
        // sheet's actions, and the move buttons are appended after addRemainder.
        ClasspathButtonPanel buttons = new ClasspathButtonPanel(this, m_classpathTable);
        
        buttons.setAddAction( new AddAction(this));
        buttons.setEditAction( new EditAction(this));
        // RemoveAction is built around the panel's own remove action, handed to BasicGuiAction
        // together with this sheet's resource key.
        buttons.setRemoveAction( new RemoveAction(this, buttons.getRemoveAction()));

        Action moveUpAction = new MoveUpAction(this);
        Action moveDownAction = new MoveDownAction(this);
        
        buttons.addRemainder();
        buttons.addButton( moveUpAction );
        buttons.addButton( moveDownAction );
        
        // Both start disabled; ClasspathButtonPanel.updateState turns them on when the selection
        // allows a move.
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
        
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// The table sits in row 1, spans two columns and takes all spare space in both directions.
		panel.add(table, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.VERTICAL;
		// The buttons sit in column 2 across rows 0 and 1 and stretch only vertically with no
		// horizontal weight, so widening the dialog widens only the table.
		panel.add(buttons, gbc);		


        return panel;
	}    
	
	/**
	 * Add the path of a classpath to this tab. 
	 */
	static class AddAction extends BasicGuiAction
	{
		private final SPIPropertySheet sheet;

        public AddAction( SPIPropertySheet sheet)
        {
            super("authentication.spi.classpath.add");
            this.sheet = sheet;
        }
        
        public void actionPerformed(ActionEvent e) 
        {            
            
            // Opened with multi-selection, so the chooser can return several paths joined by
            // semicolons.
            AddClassPathDialog dialog = new AddClassPathDialog(sheet, sheet, "spi.classpath.add", true);

			dialog.setVisible(true);
			// A close command of 0 is taken as confirmation; any other close leaves the table
			// unchanged.
			if(dialog.getCloseCommand() == 0)
			{		
			    String dirs = dialog.getPath();

				// Splits on semicolons; StringTokenizer skips empty tokens, so "a.jar;;b.jar"
				// yields just a.jar and b.jar, and an empty path yields no tokens at all.
				StringTokenizer st = new StringTokenizer(dirs, ";");
				IModelTableModel tablemodel =(IModelTableModel) sheet.m_classpathTable.getModel();

			   if( st.countTokens() > 0)
                {  
				    while(st.hasMoreTokens())
                    {
				        String str = st.nextToken();
						//check if exists in table
						int row = tablemodel.findCell( 0,0,str );
						if(row == -1)
						{	
						    // New entries go at the end and each is then selected, so after
						    // several additions the last added row stays selected.
						    tablemodel.insertRow( sheet.m_adapter.createRowModelInstance( str ), sheet.m_classpathTable.getRowCount() );
							row = tablemodel.findCell( 0,0,str );
		
							if(row != -1)
                            {
							    sheet.m_classpathTable.getSelectionModel().setSelectionInterval(row, row);
                            }
						}					
					}
				}
			}
		}
	}
	/**
	 * Edit the path of a classpath to this tab. 
	 */
	static class EditAction extends BasicGuiAction
	{
		private final SPIPropertySheet sheet;

		public EditAction( SPIPropertySheet sheet)
		{
		    super("authentication.spi.classpath.edit");
		    this.sheet = sheet;
		}
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) 
		{
			IModelTableModel tablemodel =(IModelTableModel) sheet.m_classpathTable.getModel();
			// Acts on the selected row, whose value seeds the dialog.
			int row = sheet.m_classpathTable.getSelectedRow();
			PrimitiveListTableAspectAdapter.PrimitiveModel model = (PrimitiveListTableAspectAdapter.PrimitiveModel) tablemodel.getRowModel(row) ;

			// Built without the multi-selection flag, so the chooser returns a single path.
			AddClassPathDialog dialog = new AddClassPathDialog(sheet, sheet, "spi.classpath.edit");
			dialog.setPath((String)model.getValue());


			dialog.setVisible(true);
			if(dialog.getCloseCommand() == 0)
			{
				String dirs = dialog.getPath();
				
				// An empty path, or one equal to the current value, returns without touching the
				// table.
				if(dirs.length() == 0 )
                {
				    return;
                }
				
				if(model.getValue().equals(dirs))
                {
				    return;
                }
				
				//check if exists in table
				int r = tablemodel.findCell(0, 0, dirs);
				// If another row already holds the new path the edit is refused with a beep; a
				// match on the edited row itself is allowed.
				if( r != -1 && r != row )
				{	
                    Toolkit.getDefaultToolkit().beep();
					return; 
				}

				// The list entry is replaced in place by a new row model and the row is repainted
				// through fireTableRowsUpdated, so it keeps its position in the order.
				tablemodel.getContents().set( row, sheet.m_adapter.createRowModelInstance( dirs ));
				((ModelListTableModel)tablemodel).fireTableRowsUpdated( row, row );

			}
		}
	}	

	/**
	 * Overrides nothing; its behaviour comes from BasicGuiAction given the panel's own remove
	 * action and this sheet's resource key.
	 */
	static class RemoveAction extends BasicGuiAction
	{
		private final SPIPropertySheet sheet;
		
		public RemoveAction( SPIPropertySheet sheet, Action myAction )
		{
		    super("authentication.spi.classpath.remove", myAction);
		    this.sheet = sheet;
		}
	}

	/**
	 * single path add/edit dialog 
	 */
	public static class AddClassPathDialog extends JMADialog 
	{
				
		/**
		 * Text field with a browse button; its text is the dialog's result, read through getPath.
		 */
		JPathField m_classpath;
		Action m_okAction;
		/**
		 * True lets the file chooser pick several entries; makeMainPanel reads it when it builds
		 * the browse action, so it only takes effect if set before that.
		 */
		boolean m_multiSel;
		
		private final SPIPropertySheet sheet;

		public AddClassPathDialog( SPIPropertySheet sheet, JMADialog parent, String title, boolean multiSelection )
		{
			// The three-argument constructor resets m_multiSel to false, so the flag has to be
			// assigned after it.
			this(sheet, parent, title);
			m_multiSel = multiSelection;
		}
		public AddClassPathDialog( SPIPropertySheet sheet, JMADialog parent, String title )
		{
			super( parent, title );
			this.sheet=sheet;

			m_classpath = new JPathField(32);
			m_multiSel = false;

			// Wraps the default OK action so an empty path can be refused before the dialog
			// closes.
			m_okAction = new OKAction(this, getDefaultOKAction());
		}

        public void maInitialize()
        {
            getContentPane().add( JPartitionPanel.wrap( makeMainPanel() ) );
        }

        public void maCleanup()
        {
        }
		
	    private JPanel makeMainPanel()
	    {
			JPartitionPanel panel = new JPartitionPanel();

			m_classpath.setButtonAction(new ClasspathAction(this, m_multiSel));
	        	        	        
			panel.setBorder(panel.getPreferredBorder());
			
			panel.addRow("Path", m_classpath);
	        
	        return panel;
	    }


	    public String getPath()
	    {
	    	return m_classpath.getText();
	    }

	    public void setPath(String dir)
	    {
	        m_classpath.setText( dir );	       
	    }

	    /**
	     *  This method returns all actions that should be added to the buttons preview panel
	     */
	    public Action[] getButtonActions()
	    {
	        ArrayList actions = new ArrayList();

	        actions.add( m_okAction );
	        actions.add( getDefaultCancelAction() );
	        
	        // OK then Cancel, in that order, for the dialog's button row.
	        return (Action[]) actions.toArray(new Action[actions.size()]);
	    }



	    static class OKAction extends BasicGuiAction
        {
	    	private final AddClassPathDialog dialog;
            public OKAction(AddClassPathDialog dialog, Action myAction)
            {
                super("dialog.ok", myAction);
                this.dialog = dialog;
            }
            
            public void actionPerformed(ActionEvent e)
            {
                // An empty path shows a level 4 message and keeps the dialog open; otherwise the
                // wrapped default OK action runs.
                if(dialog.getPath().length()==0)
                {
                    MgmtConsole.getMgmtConsole().notifyMessage(4, "Path can't be empty",true);
                }
                else
                {
                    super.actionPerformed(e);
                }
            }
        }
	    
	    /**
	     * Get the classpath entries using a File Browser
	     */
	    static class ClasspathAction extends BasicGuiAction
        {
	    	private final AddClassPathDialog dialog;
            boolean m_multiSelect = false;
	          
            ClasspathAction( AddClassPathDialog dialog, boolean multiSelect )
            {
                super("tool.prefs.log.file.browse");
                
                this.dialog = dialog;
                m_multiSelect = multiSelect;
            }
            
            /**
             * invoked when button is pressed
             */        
            public void actionPerformed( ActionEvent e )
            {
            	JFileChooser chooser = new JFileChooser();
            
            	chooser.setMultiSelectionEnabled(m_multiSelect);
            	// Directories and archive files can both be classpath entries, and the accept-all
            	// filter is switched off so only LibFilesFilter applies.
            	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES); 
            	chooser.setFileFilter( new LibFilesFilter(dialog) );
                chooser.setAcceptAllFileFilterUsed(false);
            	// The chooser starts at whatever path is already typed.
            	chooser.setSelectedFile( new File(dialog.m_classpath.getText()));
                chooser.setApproveButtonText("OK");
                chooser.setDialogTitle("Choose classpath");

                int option = chooser.showSaveDialog(dialog);
                
                // The text field changes only on approval; cancelling leaves it as it was.
                if (option == JFileChooser.APPROVE_OPTION) 
                {
                	if(m_multiSelect)
                	{
						File[] files = chooser.getSelectedFiles();

						StringBuffer buf = new StringBuffer();
						// Paths are joined with ';', the separator AddAction splits on: /lib/a.jar
						// and /lib/b.jar become "/lib/a.jar;/lib/b.jar".
						for(int i=0; i<files.length; i++)
						{
							if(i>0)
							{
								buf.append(';');
							}

							buf.append( files[i].getPath() );
						}

						dialog.m_classpath.setText( buf.toString() ); 
                	}
                	else
                	{
                    	dialog.m_classpath.setText( chooser.getSelectedFile().getPath() ); 
                	}
                }
            }
        }

	    static class LibFilesFilter extends FileFilter 
	    {
	    	private final AddClassPathDialog dialog;

			LibFilesFilter( AddClassPathDialog dialog )
			{
				this.dialog = dialog;
			}

            //Accept all directories and allowed file types.
            public boolean accept(File f) 
            {
                // Directories stay visible so the user can navigate into them and pick them.
                if (f.isDirectory()) 
                {
                    return true;
                }
        
                String extension = getExtension(f);
                if (extension != null) 
                {
                    // Only jar, war and zip pass; a name without a usable extension is rejected.
                    if ( !extension.equals("jar") && !extension.equals("war")  && !extension.equals("zip") ) 
                    {
                        return false;
                    } 
                    else 
                    {
                        return true;
                    }
                } 
                else 
                {
                    return false;
                }
            }
        
            //The description of this filter
            public String getDescription() 
            {
                return "Archive file(*.jar, *.war, *.zip)";
            }
        
            /*
             * Get the extension of a file.
             */  
            private String getExtension(File f) 
            {
                String ext = null;
                String s = f.getName();
                int i = s.lastIndexOf('.');
        
                // Requires a dot that is neither the first nor the last character, so "Lib.JAR"
                // gives "jar" while ".zip" and "lib." give null.
                if (i > 0 &&  i < s.length() - 1) 
                {
                    ext = s.substring(i+1).toLowerCase();
                }
                return ext;
            }
	    }
	}

	/**
	 * Button panel for the classpath table		
	 */
	static class ClasspathButtonPanel extends JRowTableButtonPanel
	{
		private final SPIPropertySheet sheet;
		public ClasspathButtonPanel(SPIPropertySheet sheet, JRowTable table)
		{
			super( table, 5, 0, 0 );
			this.sheet = sheet;
		}
	            
		protected void updateState( ListSelectionModel selectionModel )
		{
			super.updateState(selectionModel);
	        // A null selection model counts as nothing selected.
	        int selectedRows = (selectionModel != null) ? getSelectedRowCount(selectionModel) : 0;
	        
	        if( getMoveUpAction() != null )
	        {
	        	Action a=getMoveUpAction();
	        	// Move up needs exactly one selected row that is not the first; for example,
	        	// selecting row 0 disables it.
	        	a.setEnabled(selectedRows == 1 && selectionModel.getMinSelectionIndex()>0);
	        }

	        if( getMoveDownAction() != null )
	        {
	        	Action a=getMoveDownAction();
	        	// Move down needs exactly one selected row that is not the last row of the table.
	        	a.setEnabled(selectedRows == 1 && selectionModel.getMaxSelectionIndex()<getTable().getRowCount()-1) ;
	        }
		}
	            
		private Action getMoveUpAction()
		{
			// Looks up the move-up action by its resource key, yielding null if the panel has
			// none.
			return getAction( "authentication.spi.classpath.moveup" ) != null ? getAction( "authentication.spi.classpath.moveup" ) : null;
		}   

		private Action getMoveDownAction()
		{
			// Finds the move-down action through its button, returning null when no such button
			// was added.
			return getButton("authentication.spi.classpath.movedown") != null ? getButton("authentication.spi.classpath.movedown").getAction() : null;
		}   
	}                    

	static class MoveUpAction extends BasicGuiAction
	{
		private final SPIPropertySheet sheet;
		public MoveUpAction( SPIPropertySheet sheet )
		{
		    super("authentication.spi.classpath.moveup");
		    this.sheet=sheet;
		}

		public void actionPerformed(ActionEvent e) 
		{
			try
            {
				IModelTableModel tablemodel =(IModelTableModel) sheet.m_classpathTable.getModel();

				int[] rows = sheet.m_classpathTable.getSelectedRows();
				// Needs a selection whose first row is below row 0.
				if(rows != null && rows.length>0 && rows[0]>0)
                {
					// Takes the row just above the selection out and reinserts it at the index of
					// the last selected row, shifting the selected block up by one: in [A,B,C]
					// with B selected, A is removed giving [B,C] and reinserted at 1 giving
					// [B,A,C].
					PrimitiveListTableAspectAdapter.PrimitiveModel model = (PrimitiveListTableAspectAdapter.PrimitiveModel) tablemodel.getRowModel(rows[0]-1) ;
					tablemodel.deleteRow(rows[0]-1);
					tablemodel.insertRow( sheet.m_adapter.createRowModelInstance( (String) model.getValue() ), rows[rows.length-1] );
					
					// Only the first moved row, now at rows[0]-1, is selected again.
					sheet.m_classpathTable.setRowSelectionInterval( rows[0]-1, rows[0]-1);
                }
            } 
			catch (Exception e2) 
            {
				// Any failure while reordering is reported to the console at level 4 instead of
				// propagating.
				MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to modify classpath order.", e2,true) ;
			}
		}
	}	                
	
	static class MoveDownAction extends BasicGuiAction
	{
		private final SPIPropertySheet sheet;
		public MoveDownAction( SPIPropertySheet sheet )
		{
		    super("authentication.spi.classpath.movedown");
		    this.sheet=sheet;
		}

		public void actionPerformed(ActionEvent e) 
		{
			try
            {
				IModelTableModel tablemodel =(IModelTableModel) sheet.m_classpathTable.getModel();

				int[] rows = sheet.m_classpathTable.getSelectedRows();
				// Needs a selection whose last row is above the table's last row.
				if(rows != null && rows.length>0 
						&& rows[rows.length-1]<(tablemodel.getRowCount()-1))
                {
					// Takes the row just below the selection out and reinserts it at the first
					// selected index: in [A,B,C] with B selected, C is removed giving [A,B] and
					// reinserted at 1 giving [A,C,B].
					PrimitiveListTableAspectAdapter.PrimitiveModel model = (PrimitiveListTableAspectAdapter.PrimitiveModel) tablemodel.getRowModel(rows[rows.length-1]+1) ;
					tablemodel.deleteRow(rows[rows.length-1]+1);
					int row=rows[0];
					tablemodel.insertRow( sheet.m_adapter.createRowModelInstance( (String) model.getValue() ), row );

					// Reselects the moved block, now one row lower; for B in the example above
					// that is row 2.
					sheet.m_classpathTable.setRowSelectionInterval( rows[0]+1, rows[rows.length-1]+1);
                }
            } 
			catch (Exception e2) 
            {
				MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to modify classpath order.", e2, true);
			}
		}
	}	                
  
}
