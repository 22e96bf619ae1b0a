/*
 * Console plugin for an authentication SPI element. It opens an SPIPropertySheet built with the
 * flag true and checked by an SPIValidator, hides popup menu types 2, 3 and 5, and does not expand
 * in the tree. It renames by first storing the new name in the element's AUTH_SPI_NAME attribute
 * and then moving the element on the config server.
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
 * The AuthenticationSPIPlugin
 */
public class AuthenticationSPIPlugin extends AbstractConfigPlugin
{
    public static final IConfigPath AUTH_SPI_NAME       = 
                                       ConfigFactory.createConfigPath("AUTH_SPI_NAME");

    /**
     * Constructor.
     */
    AuthenticationSPIPlugin(IPluginContext ctx, String name, Map attrs)
    {
        super(ctx, name, attrs);
    }

    public JPropSheetDialog getPropSheetDialog()
    {
        SPIPropertySheet ps = new SPIPropertySheet(MgmtConsole.getMgmtConsole(),                                      
                                                       getModelMetaData(),
                                                       true);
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
     * Paths that are equal after trimming are rejected, so a rename that only adds surrounding
     * spaces fails with an exception.
     */
    public void renamePlugin(IConfigServer cfgServer, String path) throws Exception
    {

        // make sure we have a new name
        String oldPath = getPluginPath();

        // compare ignoring surrounding whitespace
        if (oldPath.trim().equals(path.trim()))
            throw new Exception("Can't rename - new path is same as old path");
        
        // The new name is the last path segment: /spis/NewAuth gives NewAuth. A path with no slash
        // is used whole because lastIndexOf returns -1.
        String newName = path.substring(path.lastIndexOf('/') + 1);
        
          
        // load the config element
        IConfigBean bean =
               (IConfigBean) cfgServer.loadConfigElement(_getPluginPath());
        
        // set the name
        bean.setAttribute(AUTH_SPI_NAME, newName);
        // The name is stored at the old path before the rename, so the element already carries the
        // new name when it is moved.
        cfgServer.storeConfigElement(bean);
        
        // then do the rename
        cfgServer.rename(getPluginPath(), path);
    } 
}
