/*
 * Console plugin for a management SPI element. It opens an SPIPropertySheet built with the flag
 * false and checked by an SPIValidator, hides popup menu types 2, 3 and 5, and does not expand in
 * the tree. It renames by storing the new name in the element's MGMT_SPI_NAME attribute before
 * moving the element on the config server.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.util.Map;

import javax.swing.JComponent;

/**
 * The ManagementSPIPlugin
 */
public class ManagementSPIPlugin extends AbstractConfigPlugin
{
    public static final IConfigPath MGMT_SPI_NAME       = 
                                       ConfigFactory.createConfigPath("MGMT_SPI_NAME");
    public static final IConfigPath LOAD_AT_STARTUP     =
        ConfigFactory.createConfigPath("LOAD_AT_STARTUP");
    
    /**
     * Constructor.
     */
    ManagementSPIPlugin(IPluginContext ctx, String name, Map attrs)
    {
        super(ctx, name, attrs);
    }
    
    public JPropSheetDialog getPropSheetDialog()
    {
        SPIPropertySheet ps = new SPIPropertySheet(MgmtConsole.getMgmtConsole(),                                      
                                                       getModelMetaData(),
                                                       false);
        ps.setValidator(new SPIValidator());

        return ps;
    }

    public JComponent[] getMenuItems(int popupMenuType)
    {
        switch(popupMenuType)
        {
            case 5 :
            case 2 :
            case 3 :
                return null;
        }
        return super.getMenuItems(popupMenuType);
    }

    public boolean expand()
    {
        return false;
    }

    /**
     * Paths that are equal after trimming are rejected with an exception, so a rename that only
     * changes surrounding spaces fails.
     */
    public void renamePlugin(IConfigServer cfgServer, String path) throws Exception
    {

        // make sure we have a new name
        String oldPath = getPluginPath();

        // compare ignoring surrounding whitespace
        if (oldPath.trim().equals(path.trim()))
            throw new Exception("Can't rename - new path is same as old path");
        
        // The new name is the text after the last slash, for example /spis/NewMgmt gives NewMgmt;
        // a path without a slash is used whole.
        String newName = path.substring(path.lastIndexOf('/') + 1);

        // load the config element
        IConfigBean bean =
               (IConfigBean) cfgServer.loadConfigElement(_getPluginPath());
        
        // set the name
        bean.setAttribute(MGMT_SPI_NAME, newName);
        // The name is written at the old path first, and the element is then moved, so it carries
        // the new name at its new path.
        cfgServer.storeConfigElement(bean);
        
        // then do the rename
        cfgServer.rename(getPluginPath(), path);
    } 
}
