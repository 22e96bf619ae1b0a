/*
 * Drives the security GUI's user property sheet end to end through the Ui helpers and checks what
 * reaches the config server. Each test builds a domain with DomainTest.createDomain and opens its
 * Users folder. It then opens the New User sheet, fills in the name, the password and the group
 * memberships, presses OK, and reads the stored beans back. The static helpers run in the order
 * the dialogs appear: openNewUser waits for the sheet, setPassword answers the option pane the
 * password button opens, and join picks rows in the Add dialog. createUser chains all three and
 * returns the new tree node. Every test that uses a server makes its own Ui, so no stored state
 * passes from one test to the next.
 */
package com.bradetec.security.gui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.Test;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.table.MessageContentPane;
import com.bradetec.ma.gui.util.PasswordHash;
import com.bradetec.ma.plugin.AbstractGUIPlugin;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;

import modelobjects.framework.model.ModelAspectId;

public class UserTest {
    /**
     * Uses the Users folder's first menu part, where "New User" is looked up, and waits for the
     * sheet's window before typing the name through Ui.edt.
     */
    static AuthenticationDomainUserPropertySheet openNewUser(AbstractGUIPlugin users, String name) throws Exception {
        Ui.perform(Ui.menuAction(users, 1, "New User"));
        AuthenticationDomainUserPropertySheet sheet = Ui.window(AuthenticationDomainUserPropertySheet.class);
        Ui.edt(() -> sheet.m_username.setText(name));
        return sheet;
    }

    static void setPassword(AuthenticationDomainUserPropertySheet sheet, String password) throws Exception {
        // The click is started rather than performed, because it opens the option pane that the
        // following lines find, fill and answer.
        Ui.start(() -> sheet.m_btnPassword.doClick());
        JOptionPane pane = Ui.optionPane();
        Ui.edt(() -> {
            // Every password field in the pane gets the same text, so a pane that asks for the
            // password and its confirmation receives matching entries.
            for (JPasswordField field : Ui.all(pane, JPasswordField.class)) {
                field.setText(password);
            }
        });
        Ui.answer(JOptionPane.OK_OPTION);
    }

    /** Adds the sheet's user to the groups through the memberships tab's Add dialog. */
    static void join(AuthenticationDomainUserPropertySheet sheet, String... names) throws Exception {
        Ui.perform(new AuthenticationDomainUserPropertySheet.AddMembershipAction(sheet, "add"));
        AuthenticationDomainUserPropertySheet.JAddUserMembersDialog dialog =
            Ui.window(AuthenticationDomainUserPropertySheet.JAddUserMembersDialog.class);
        // The dialog's first table lists the groups, and column 0 holds their names.
        JTable groups = Ui.find(dialog, JTable.class);
        Ui.edt(() -> {
            for (int row = 0; row < groups.getRowCount(); row++) {
                // Selection is added row by row, so join(sheet, "A", "B") ends with both rows
                // selected, and a name that no row holds is silently skipped.
                if (Arrays.asList(names).contains(groups.getValueAt(row, 0))) {
                    groups.addRowSelectionInterval(row, row);
                }
            }
        });
        Ui.ok(dialog);
    }

    /**
     * Always uses the password "secret" and one group, and returns the child node named name under
     * users, which the tests then activate or delete.
     */
    static AbstractGUIPlugin createUser(AbstractGUIPlugin users, String name, String group) throws Exception {
        AuthenticationDomainUserPropertySheet sheet = openNewUser(users, name);
        setPassword(sheet, "secret");
        join(sheet, group);
        Ui.ok(sheet);
        return Ui.child(users, name);
    }

    /**
     * The path is fixed to domain Dom1, so only tests that created "Dom1" can call this. The map
     * is keyed by member name, so get(user) gives null when that user is not a member.
     */
    static IAttributeMap members(Ui ui, String group) throws Exception {
        return (IAttributeMap) ((IConfigBean) ui.server.loadConfigElement("/Security/Dom1/_MFGroups/" + group))
            .getAttribute("GROUP_MEMBERS");
    }

    @Test
    public void usersFolderListsItsUsersAndOffersNewUserWhenTheDomainReads() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Ext", true);
        AbstractGUIPlugin users = Ui.child(domain, "Users");
        JTable table = Ui.find((Container) users.getPluginContentPane(), JTable.class);
        // The new domain's Users table holds a single row, Administrator, with "User" in its
        // second column.
        assertEquals(1, table.getRowCount());
        assertEquals("Administrator", table.getValueAt(0, 0));
        assertEquals("User", table.getValueAt(0, 1));
        // The Administrator node is only a row of the folder's table and does not show in the
        // tree.
        assertFalse(((AbstractGUIPlugin) users.getChildAt(0)).canDisplay());
        assertTrue(Ui.menuAction(users, 1, "New User").isEnabled());
        // The External Users folder offers nothing in part 1, so no users can be created there.
        assertNull(Ui.child(domain, "External Users").getMenuItems(1));

        // Storing no elements while deleting the domain descriptor path removes the descriptor, so
        // the domain no longer reads. The Users folder then builds a MessageContentPane instead of
        // its table, and New User is disabled.
        ui.server.storeConfigElements(new IConfigElement[0], new String[] { "/Security/Ext/_MFDomainDescriptor" });
        assertTrue(users.createPluginContentPane() instanceof MessageContentPane);
        assertFalse(Ui.menuAction(users, 1, "New User").isEnabled());
    }

    @Test
    public void createsAUserInPublicAndTheGroupsAdded() throws Exception {
        Ui ui = new Ui();
        AbstractGUIPlugin users = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users");
        AuthenticationDomainUserPropertySheet sheet = openNewUser(users, "bob");
        // A new sheet already lists PUBLIC as its first membership before any group is joined.
        assertEquals("PUBLIC", sheet.m_table.getValueAt(0, 0));
        setPassword(sheet, "secret");
        join(sheet, "Administrators");
        Ui.ok(sheet);

        IConfigBean bob = (IConfigBean) ui.server.loadConfigElement("/Security/Dom1/_MFUsers/bob");
        // The stored password is PasswordHash.doSHA of the typed text, not the text itself.
        assertEquals(PasswordHash.doSHA("secret"), bob.getAttribute("PASSWORD"));
        assertEquals("bob", ((IAttributeMap) members(ui, "Administrators").get("bob")).getAttribute("MEMBER_NAME"));
        // The implicit PUBLIC membership is recorded with MEMBER_TYPE "user".
        assertEquals("user", ((IAttributeMap) members(ui, "PUBLIC").get("bob")).getAttribute("MEMBER_TYPE"));
        // A group that was not selected gets no entry for the user.
        assertNull(members(ui, "TxnAdministrators").get("bob"));
        assertEquals(Arrays.asList("Administrator", "bob"), Ui.names(users));
    }

    @Test
    public void aGroupThatCantBeLoadedIsReportedAndTheGroupsAddedBeforeItAreSaved() throws Exception {
        // Loading the TxnAdministrators group fails on this server, so adding that membership
        // reports an error while Administrators still goes through.
        Ui ui = new Ui(Ui.failingAt("/_MFGroups/TxnAdministrators"));
        AbstractGUIPlugin users = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users");
        AuthenticationDomainUserPropertySheet sheet = openNewUser(users, "bob");
        setPassword(sheet, "secret");
        join(sheet, "Administrators", "TxnAdministrators");
        // The error box must be dismissed before OK can be pressed on the sheet.
        assertTrue(Ui.dismiss().startsWith("Unable to add group membership."));
        Ui.ok(sheet);
        assertNotNull(members(ui, "Administrators").get("bob"));
    }

    @Test
    public void refusesANameAGroupHasAndAMissingPassword() throws Exception {
        Ui ui = new Ui();
        AbstractGUIPlugin users = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users");
        // "PUBLIC" is a group's name, so saving under it is refused even with a password set.
        AuthenticationDomainUserPropertySheet sheet = openNewUser(users, "PUBLIC");
        setPassword(sheet, "secret");
        Ui.pressOk(sheet);
        assertTrue(Ui.dismiss().startsWith("Found group with the same name."));

        Ui.edt(() -> sheet.m_username.setText("a/b"));
        Ui.pressOk(sheet);
        // A name holding '/' is refused with this exact text.
        assertEquals("The name \"a/b\" can't hold '/' or '\\'.", Ui.dismiss());

        // Each refused OK leaves the sheet open. It is disposed and waited on until closed so that
        // the next Ui.window call finds the second sheet and not this one.
        assertTrue(sheet.isShowing());
        Ui.edt(() -> sheet.dispose());
        Ui.closed(sheet);

        AuthenticationDomainUserPropertySheet second = openNewUser(users, "carol");
        // No password was set, so this save is refused for the missing required field.
        Ui.pressOk(second);
        assertEquals("The required field \"Password\" has no value.", Ui.dismiss());
        assertTrue(second.isShowing());
        // Neither refused attempt stored a user.
        assertEquals(Arrays.asList("Administrator"), Ui.names(users));
    }

    @Test
    public void leavingPublicIsConfirmedAndSaved() throws Exception {
        Ui ui = new Ui();
        AbstractGUIPlugin users = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users");
        AbstractGUIPlugin bob = createUser(users, "bob", "Administrators");
        // Activating runs the node's default action or opens its properties. It is started rather
        // than run directly so the test can go on to find the sheet window.
        Ui.start(() -> MgmtConsole.getMgmtConsole().activate(bob));
        AuthenticationDomainUserPropertySheet sheet = Ui.window(AuthenticationDomainUserPropertySheet.class);
        // An existing user's name cannot be edited.
        assertFalse(sheet.m_username.isEnabled());
        // PUBLIC may sit at row 0 or row 1 next to Administrators, so its row is found by checking
        // row 0.
        int publicRow = "PUBLIC".equals(sheet.m_table.getValueAt(0, 0)) ? 0 : 1;
        Ui.edt(() -> sheet.m_table.setRowSelectionInterval(publicRow, publicRow));
        Ui.perform(new AuthenticationDomainUserPropertySheet.DeleteMembershipAction(sheet, "delete"));
        // Answering no to the confirmation keeps both memberships.
        Ui.answer(JOptionPane.NO_OPTION);
        // The empty Ui.edt call lets the event thread handle the answer before the row count is
        // checked.
        Ui.edt(() -> { });
        assertEquals(2, sheet.m_table.getRowCount());
        Ui.perform(new AuthenticationDomainUserPropertySheet.DeleteMembershipAction(sheet, "delete"));
        Ui.answer(JOptionPane.YES_OPTION);
        Ui.edt(() -> { });
        Ui.ok(sheet);
        assertNull(members(ui, "PUBLIC").get("bob"));
        assertNotNull(members(ui, "Administrators").get("bob"));
    }

    @Test
    public void importsTheUserNameFromACertificate() throws Exception {
        // keytool from the running JDK creates a PKCS12 keystore with an RSA key for CN=alice,
        // then exports its certificate as PEM (-rfc). Each run must exit with 0.
        File dir = Files.createTempDirectory("cert").toFile();
        File pem = new File(dir, "alice.pem");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        String store = new File(dir, "ks.p12").getPath();
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "a", "-keyalg", "RSA", "-dname",
            "CN=alice, OU=Eng, O=Example", "-keystore", store, "-storepass", "secret1").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "a", "-keystore", store,
            "-storepass", "secret1", "-file", pem.getPath()).inheritIO().start().waitFor());
        // A plain text file gives the failing import case.
        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), "no certificate".getBytes());

        Ui ui = new Ui();
        AuthenticationDomainUserPropertySheet sheet =
            openNewUser(Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users"), "");
        importFile(sheet, pem);
        // The import completes apart from the test thread, so the name is polled up to 100 times
        // 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && sheet.m_username.getText().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("alice", sheet.m_username.getText());
        // Importing a certificate also puts a password value into the sheet's view.
        assertNotNull(sheet.getMediator().getCurrentViewAspectValue(ModelAspectId.forName("PASSWORD")));

        importFile(sheet, text);
        assertTrue(Ui.dismiss().startsWith("Unable to set the user."));
        // A failed import leaves the name from the earlier import unchanged.
        assertEquals("alice", sheet.m_username.getText());
    }

    private static void importFile(AuthenticationDomainUserPropertySheet sheet, File file) throws Exception {
        Ui.perform(new AuthenticationDomainUserPropertySheet.ImportUserAction(sheet, "import"));
        JFileChooser chooser = null;
        // The chooser's window is not a known class, so every showing window is scanned, up to 200
        // times 50 ms, about 10 seconds. If none appears, found stays null and the call on it
        // fails the test.
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && Ui.find(w, JFileChooser.class) != null) {
                    chooser = Ui.find(w, JFileChooser.class);
                }
            }
        }
        // Copied to a variable that never changes so the lambda can capture it.
        JFileChooser found = chooser;
        Ui.edt(() -> {
            found.setSelectedFile(file);
            found.approveSelection();
        });
    }

    @Test
    public void randomPasswordsAreTwelvePrintableBytes() throws Exception {
        AuthenticationDomainUserPropertySheet.ImportUserAction action =
            new AuthenticationDomainUserPropertySheet.ImportUserAction(null, "import");
        for (int i = 0; i < 200; i++) {
            byte[] password = action.createRandomPassword();
            assertEquals(12, password.length);
            for (byte b : password) {
                // Every byte drawn must lie between 32 and 127 inclusive, checked over 200 draws.
                assertTrue(b >= 32 && b <= 127);
            }
        }
    }

    @Test
    public void deletesAUserFromEveryGroupButNeverTheAdministrator() throws Exception {
        Ui ui = new Ui();
        AbstractGUIPlugin users = Ui.child(DomainTest.createDomain(ui, "Dom1", false), "Users");
        AbstractGUIPlugin bob = createUser(users, "bob", "Administrators");
        // The Delete item sits in menu part 4 and asks for confirmation before deleting.
        Ui.perform(Ui.menuAction(bob, 4, "Delete"));
        Ui.answer(JOptionPane.YES_OPTION);
        Ui.edt(() -> { });

        assertNull(members(ui, "Administrators").get("bob"));
        assertNull(members(ui, "PUBLIC").get("bob"));
        assertEquals(Arrays.asList("Administrator"), Ui.names(users));
        // Only Administrator's bean remains in _MFUsers.
        assertEquals(1, ui.server.list("/Security/Dom1/_MFUsers").size());
        // Administrator gets no part-4 items, so it cannot be deleted.
        assertNull(Ui.child(users, "Administrator").getMenuItems(4));
        // A user named with a leading $ is stored directly and announced through onAdded. It also
        // gets no Delete item.
        ui.server.storeConfigElement(ui.server.createConfigBean("/Security/Dom1/_MFUsers/$svc", "MF_AUTHENTICATION_USER"));
        ((IConfigBean) ui.server.loadConfigElement("/Security/Dom1/_MFUsers/$svc")).setAttribute("USER_NAME", "$svc");
        ((AuthenticationDomainUsersPlugin) users).onAdded("$svc", new HashMap());
        assertNull(Ui.child(users, "$svc").getMenuItems(4));
    }

    @Test
    public void externalUsersAreReadOnly() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = DomainTest.createDomain(ui, "Ext", true);
        // A user stored under the domain's external path shows in the External Users folder.
        IConfigBean ext = ui.server.createConfigBean("/Security/Ext/external/_MFUsers/eve", "MF_AUTHENTICATION_USER");
        ext.setAttribute("USER_NAME", "eve");
        ui.server.storeConfigElement(ext);
        AbstractGUIPlugin eve = Ui.child(Ui.child(domain, "External Users"), "eve");
        assertNull(eve.getMenuItems(4));
        Ui.start(() -> MgmtConsole.getMgmtConsole().activate(eve));
        AuthenticationDomainUserPropertySheet sheet = Ui.window(AuthenticationDomainUserPropertySheet.class);
        // The sheet for an external user disables the name field, the password button and the
        // membership Add button.
        assertFalse(sheet.m_username.isEnabled() || sheet.m_btnPassword.isEnabled() || sheet.addButton.isEnabled());
    }
}
