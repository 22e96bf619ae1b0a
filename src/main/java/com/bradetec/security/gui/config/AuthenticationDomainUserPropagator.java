/*
 * Writes a user's group memberships from the user property sheet into the group configuration when
 * the user model is saved, and names a newly created model after the user. On edit,
 * propagateModelEdit reads the user bean from the adapter and passes the sheet's selected
 * memberships to updateGroups. For a user that is not new, it also passes the removed memberships,
 * and updateGroups edits each listed group's member map. The caller sets m_isNew, which decides
 * whether removals run, so it must be set before an edit is propagated. Any failure is rethrown as
 * a ModelPropagationException, and the superclass step is then skipped.
 */
package com.bradetec.security.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.util.ConfigHelper;

import java.util.Iterator;
import java.util.List;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class AuthenticationDomainUserPropagator extends ConfigBeanPropagator 
{
    protected AuthenticationDomainUserPropertySheet m_ps;
    /**
     * When true, propagateModelEdit runs only the adding pass and never asks the sheet for deleted
     * memberships.
     */
    private boolean                                 m_isNew = false;
    
    public AuthenticationDomainUserPropagator(IConfigPlugin pi, AuthenticationDomainUserPropertySheet  ps) 
    {
        super(pi);
        m_ps = ps;
    }
    
    public void setIsNew(boolean n) 
    {
        m_isNew = n;
    }
    
    public boolean isNew() 
    {
        return m_isNew;
    }
    
    public void propagateModelEdit(ModelObjectAdapter mox) throws ModelPropagationException 
    {
        try 
        {
            IConfigBean   bean   = (IConfigBean)((ConfigBeanModel)mox.getModelObject()).getData();
            List groups = m_ps.getSelectedMemberships();
            updateGroups(bean, groups, true);
            
            if (!m_isNew) 
            {
                List deletedGroups = m_ps.getDeletedMemberships();
                updateGroups(bean, deletedGroups, false);
            }

            // Only the user bean is handed to the server here; the membership changes were made in
            // the group models' data by updateGroups.
            bean.getConfigServer().storeConfigElement(bean);
            
        } 
        catch (Exception ex) 
        {
            throw new ModelPropagationException(ex);
        } 
        
        // Reached only when every step above succeeded, because any failure leaves through the
        // throw.
        super.propagateModelEdit(mox);
    }

    public void propagateModelCreation(ModelObjectAdapter mox) throws ModelPropagationException 
    {
        try 
        {
            ConfigBeanModel model = (ConfigBeanModel)mox.getModelObject();
            IConfigBean bean = (IConfigBean)model.getData();
            // The new model takes the user's USER_NAME attribute as its view name, so it is shown
            // under the user name.
            model.setViewName((String)bean.getAttribute(AuthenticationDomainUserPlugin.USER_NAME));
        } 
        catch (Exception ex) 
        {
            throw new ModelPropagationException(ex);
        }
        
        super.propagateModelCreation(mox);
    }
    
    /**
     * For each group model, scans the member map for an entry whose MEMBER_NAME equals the user's
     * name. When adding and no match is found, it adds a member map keyed by the user name with
     * type user. When removing and a match is found, it removes the entry keyed by the user name.
     * In every other case nothing changes. For example, adding alice to a group that already lists
     * alice leaves that group untouched.
     */
    protected void updateGroups(IConfigBean bean, List groups, boolean adding) 
    {
        boolean          userHasGroup = false;
        IAttributeMap memberMap;
        String           userName     =  (String)bean.getAttribute(AuthenticationDomainUserPlugin.USER_NAME);
        Iterator         iter         =  groups.iterator();
        while (iter.hasNext()) 
        {
            ConfigBeanModel groupModel     = (ConfigBeanModel)iter.next();
            IAttributeMap groupConfig = groupModel.getData();
            IAttributeMap memberConfig = (IAttributeMap)groupConfig.getAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS);
            
            // A group without a member map gets one created, so the scan and the add below always
            // have a map to work on.
            if (memberConfig == null) {
                memberConfig = (IAttributeMap)ConfigHelper.createChild(groupConfig, AuthenticationDomainGroupPlugin.GROUP_MEMBERS);
            }
            Iterator         memberIter      =  memberConfig.keySet().iterator();
            while (memberIter.hasNext()) {
              IAttributeMap map = (IAttributeMap)memberConfig.get(memberIter.next());
              String           name = (String)map.getAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME);
              // The scan stops at the first match, because one match is enough to decide.
              if (userName.equals(name)) {
                userHasGroup = true;
                break;
              }
            }
            // add the membership if it is missing, or remove it if it is present
            if (!userHasGroup && adding ||
                userHasGroup && !adding)
            {
              try 
              {
                if (adding) 
                {
                    // The new member is stored under the user name as its key, the same key the
                    // removal branch uses.
                    memberMap = memberConfig.createAttributeMap("member");
                    groupModel.getType().getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainGroupPlugin.GROUP_MEMBERS).append("member"));
                    memberMap.setAttribute(AuthenticationDomainGroupPlugin.MEMBER_NAME, userName);
                    memberMap.setAttribute(AuthenticationDomainGroupPlugin.MEMBER_TYPE, "user");
                    memberConfig.setAttribute(userName, memberMap);
                } 
                else 
                {
                    memberConfig.removeAttribute(userName);
                }
                // Writes the edited member map back into the group's data, so the change is
                // visible through the group's members attribute.
                groupConfig.setAttribute(AuthenticationDomainGroupPlugin.GROUP_MEMBERS, memberConfig);
              } 
              catch (ConfigServiceException cfgEx) 
              {
                // A failure on one group is reported and the loop carries on with the next group.
                MgmtConsole.getMgmtConsole().notifyMessage(4, "Unable to update group membership.", cfgEx, true);
              }
            }
            else
            {
              // When no change was needed, the flag is cleared before the next group is scanned.
              userHasGroup = false;
            }
        }
    }
}
