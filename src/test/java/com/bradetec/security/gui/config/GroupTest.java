/*
 * Tests a domain's group folders and the group property sheet. It covers hiding system groups,
 * creating a group and adding members, refusing edits that would break the built-in groups,
 * read-only system and external groups, and how a local group's members are matched against the
 * users that exist. Domains come from DomainTest.createDomain and users from UserTest.createUser.
 * Ui.failingAt simulates a config server that can't read some paths, to check what is kept when
 * users can't be listed or loaded.
 */
package com.bradetec.security.gui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

public class GroupTest {
    /**
     * activate opens the group's modal property sheet, so it is only started and the sheet is then
     * polled for.
     */
    static AuthenticationDomainGroupPropertySheet openGroup(AbstractGUIPlugin group) throws Exception {
        Ui.start(() -> MgmtConsole.getMgmtConsole().activate(group));
        return Ui.window(AuthenticationDomainGroupPropertySheet.class);
    }

    /**
     * A group's members are an attribute map under GROUP_MEMBERS, keyed by member name.
     */
    static IAttributeMap members(Ui ui, String path) throws Exception {
        return (IAttributeMap) ((IConfigBean) ui.server.loadConfigElement(path)).getAttribute("GROUP_MEMBERS");
    }

    @Test
    public void groupsFolderFiltersSystemGroupsAndOffersNewGroup() throws Exception {
        // Turns the systemAuthenticationDomainGroups view preference on before the domain is
        // built, and the folder then lists all four built-in groups.
        PreferenceManager.getInstance().setBoolean("view", "systemAuthenticationDomainGroups", true, false);
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Ext", true);
        AbstractGUIPlugin groups = Ui.child(domain, "Groups");
        JTable table = Ui.find((Container) groups.getPluginContentPane(), JTable.class);
        assertEquals(4, table.getRowCount());

        // Show System Groups in menu part 5 toggles: the first press hides the group whose name
        // starts with "$", leaving three rows, and the second brings it back.
        Ui.edt(() -> Ui.menuAction(groups, 5, "Show System Groups").actionPerformed(null));
        assertEquals(3, table.getRowCount());
        for (int row = 0; row < 3; row++) {
            assertFalse(((String) table.getValueAt(row, 0)).startsWith("$"));
        }
        Ui.edt(() -> Ui.menuAction(groups, 5, "Show System Groups").actionPerformed(null));
        assertEquals(4, table.getRowCount());

        // Only the local Groups folder offers New Group; External Groups has no items in menu part
        // 1 or 5.
        assertNotNull(Ui.menuAction(groups, 1, "New Group"));
        AbstractGUIPlugin external = Ui.child(domain, "External Groups");
        assertNull(external.getMenuItems(1));
        assertNull(external.getMenuItems(5));
    }

    @Test
    public void createsAGroupWithAMember() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Dom1", false);
        // bob is created as a member of Administrators. The add dialog then lists two rows, and
        // selecting row 1 adds bob, as the saved member set shows.
        UserTest.createUser(Ui.child(domain, "Users"), "bob", "Administrators");
        AbstractGUIPlugin groups = Ui.child(domain, "Groups");

        Ui.perform(Ui.menuAction(groups, 1, "New Group"));
        AuthenticationDomainGroupPropertySheet sheet = Ui.window(AuthenticationDomainGroupPropertySheet.class);
        Ui.edt(() -> sheet.groupNameTextField.setText("Ops"));
        Ui.perform(new AuthenticationDomainGroupPropertySheet.AddAction(sheet));
        AuthenticationDomainGroupPropertySheet.JAddGroupMembersDialog add =
            Ui.window(AuthenticationDomainGroupPropertySheet.JAddGroupMembersDialog.class);
        assertEquals(2, add.m_table.getRowCount());
        Ui.edt(() -> add.m_table.setRowSelectionInterval(1, 1));
        Ui.ok(add);
        // Waits for the events queued while the add dialog closed before OK is pressed on the
        // sheet.
        Ui.edt(() -> { });
        Ui.ok(sheet);

        assertEquals(new HashSet(Arrays.asList("bob")), members(ui, "/Security/Dom1/_MFGroups/Ops").keySet());
        // The new group has items in menu part 4, while each built-in group has none.
        assertNotNull(Ui.child(groups, "Ops").getMenuItems(4));
        for (String builtIn : new String[] { "Administrators", "PUBLIC", "TxnAdministrators", "$ISYS-BROKERS" }) {
            assertNull(builtIn, Ui.child(groups, builtIn).getMenuItems(4));
        }
    }

    @Test
    public void refusesAUsersNameAndKeepsPublicAndAdministratorsMembers() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Dom1", false);
        AbstractGUIPlugin groups = Ui.child(domain, "Groups");
        Ui.perform(Ui.menuAction(groups, 1, "New Group"));
        AuthenticationDomainGroupPropertySheet sheet = Ui.window(AuthenticationDomainGroupPropertySheet.class);
        Ui.edt(() -> sheet.groupNameTextField.setText("Administrator"));
        // pressOk doesn't wait for the sheet to close: the clash with the Administrator user's
        // name shows a message box and the sheet stays open.
        Ui.pressOk(sheet);
        assertTrue(Ui.dismiss().startsWith("Found user with the same name."));
        Ui.edt(() -> sheet.dispose());

        AuthenticationDomainGroupPropertySheet admins = openGroup(Ui.child(groups, "Administrators"));
        Ui.edt(() -> admins.m_table.setRowSelectionInterval(0, 0));
        // Removing the only Administrators member is refused with a message, and its one row
        // stays.
        Ui.perform(new AuthenticationDomainGroupPropertySheet.DeleteAction(admins));
        assertTrue(Ui.dismiss().contains("at least one user in the Administrators group"));
        assertEquals(1, admins.m_table.getRowCount());
        Ui.edt(() -> admins.dispose());

        AuthenticationDomainGroupPropertySheet everyone = openGroup(Ui.child(groups, "PUBLIC"));
        Ui.edt(() -> everyone.m_table.setRowSelectionInterval(0, 0));
        // Removing a member from PUBLIC asks first; answering no keeps the member, and the empty
        // edt call waits for that before the rows are counted.
        Ui.perform(new AuthenticationDomainGroupPropertySheet.DeleteAction(everyone));
        assertTrue(Ui.answer(JOptionPane.NO_OPTION).startsWith("User should not be removed from the PUBLIC group."));
        Ui.edt(() -> { });
        assertEquals(1, everyone.m_table.getRowCount());
    }

    @Test
    public void systemAndExternalGroupsAreReadOnly() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Ext", true);
        AuthenticationDomainGroupPropertySheet system = openGroup(Ui.child(Ui.child(domain, "Groups"), "$ISYS-BROKERS"));
        // The $ISYS-BROKERS system group's name can't be edited and it can't be given members.
        assertFalse(system.groupNameTextField.isEnabled() || system.addButton.isEnabled());
        Ui.edt(() -> system.dispose());

        // A group bean stored under the external subtree appears in External Groups. It has no
        // menu part 4 items, and its sheet disables the name, the table and Add.
        IConfigBean ops = ui.server.createConfigBean("/Security/Ext/external/_MFGroups/Ops", "MF_AUTHENTICATION_GROUP");
        ops.setAttribute("GROUP_NAME", "Ops");
        ui.server.storeConfigElement(ops);
        AbstractGUIPlugin external = Ui.child(Ui.child(domain, "External Groups"), "Ops");
        assertNull(external.getMenuItems(4));
        AuthenticationDomainGroupPropertySheet sheet = openGroup(external);
        assertFalse(sheet.groupNameTextField.isEnabled() || sheet.m_table.isEnabled() || sheet.addButton.isEnabled());
    }

    /** Opens PUBLIC of a new external domain whose members are Administrator, eve and ghost; only eve is an external user. */
    static AuthenticationDomainGroupPropertySheet openPublicWithEveAndGhost(Ui ui, String domainName) throws Exception {
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, domainName, true);
        // eve is stored as an external user. ghost is only added to PUBLIC's member map and has no
        // user bean.
        ui.server.storeConfigElement(ui.server.createConfigBean("/Security/" + domainName + "/external/_MFUsers/eve",
            "MF_AUTHENTICATION_USER"));
        IAttributeMap members = members(ui, "/Security/" + domainName + "/_MFGroups/PUBLIC");
        // Each member entry is a nested map stored under the member's name and carrying
        // MEMBER_NAME.
        for (String name : new String[] { "eve", "ghost" }) {
            IAttributeMap member = members.createAttributeMap("member");
            member.setAttribute("MEMBER_NAME", name);
            members.setAttribute(name, member);
        }
        return openGroup(Ui.child(Ui.child(domain, "Groups"), "PUBLIC"));
    }

    @Test
    public void aLocalGroupOfAnExternalDomainDropsMembersNoUserFolderHas() throws Exception {
        Ui ui = new Ui();
        // Both domain names give the same result: opening PUBLIC drops ghost from the table and
        // from the stored members, keeping Administrator and eve.
        for (String domainName : new String[] { "Ext", "Partexternal" }) {
            AuthenticationDomainGroupPropertySheet sheet = openPublicWithEveAndGhost(ui, domainName);
            assertEquals(domainName, 2, sheet.m_table.getRowCount());
            assertEquals(new HashSet(Arrays.asList("Administrator", "eve")),
                members(ui, "/Security/" + domainName + "/_MFGroups/PUBLIC").keySet());
            Ui.edt(() -> sheet.dispose());
        }
    }

    @Test
    public void aGroupKeepsAllItsMembersWhenTheExternalUsersCannotBeListed() throws Exception {
        // Listing a folder ending in /external/_MFUsers throws, so nothing is dropped: three rows,
        // all three stored members, and Add reports that the users can't be listed.
        Ui ui = new Ui(Ui.failingAt("/external/_MFUsers"));
        AuthenticationDomainGroupPropertySheet sheet = openPublicWithEveAndGhost(ui, "Ext");
        assertEquals(3, sheet.m_table.getRowCount());
        assertEquals(new HashSet(Arrays.asList("Administrator", "eve", "ghost")),
            members(ui, "/Security/Ext/_MFGroups/PUBLIC").keySet());
        Ui.perform(new AuthenticationDomainGroupPropertySheet.AddAction(sheet));
        assertTrue(Ui.dismiss().startsWith("Unable to list the users."));
    }

    @Test
    public void aUserThatCantBeLoadedIsReportedWhenAddingMembers() throws Exception {
        // Loading any path ending in /_MFUsers/Administrator throws. Selecting row 0 of the add
        // dialog and pressing OK reports the failure, and the new group's table stays empty.
        Ui ui = new Ui(Ui.failingAt("/_MFUsers/Administrator"));
        AbstractGUIPlugin groups = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Groups");
        Ui.perform(Ui.menuAction(groups, 1, "New Group"));
        AuthenticationDomainGroupPropertySheet sheet = Ui.window(AuthenticationDomainGroupPropertySheet.class);
        Ui.perform(new AuthenticationDomainGroupPropertySheet.AddAction(sheet));
        AuthenticationDomainGroupPropertySheet.JAddGroupMembersDialog add =
            Ui.window(AuthenticationDomainGroupPropertySheet.JAddGroupMembersDialog.class);
        Ui.edt(() -> add.m_table.setRowSelectionInterval(0, 0));
        Ui.ok(add);
        assertTrue(Ui.dismiss().startsWith("Unable to add group member."));
        assertEquals(0, sheet.m_table.getRowCount());
    }
}
