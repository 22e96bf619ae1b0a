/*
 * Drives the console's authentication-domain screens through Ui the way a user would: a menu
 * action opens a property sheet, its fields are set on the event thread, OK is pressed, and the
 * outcome is read back from the in-memory config server under /Security. The static helpers
 * createDomain, openProperties and descriptor are reused by GroupTest and SpiTest. Each test
 * builds its own Ui over a new config server, which first disposes dialogs an earlier test left
 * open.
 */
package com.bradetec.security.gui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.PasswordHash;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

public class DomainTest {
    /**
     * The domain is created from menu part 1 of the root. Ui.ok waits until the sheet has closed,
     * so the new child exists before it is looked up by name. If no child has that name, Ui.child
     * returns null and so does this method.
     */
    static AuthenticationDomainPlugin createDomain(Ui ui, String name, boolean external) throws Exception {
        Ui.perform(Ui.menuAction(ui.root, 1, "New Authentication Domain"));
        AuthenticationDomainPropertySheet sheet = Ui.window(AuthenticationDomainPropertySheet.class);
        Ui.edt(() -> {
            sheet.nameTextField.setText(name);
            sheet.externalCheckBox.setSelected(external);
        });
        Ui.ok(sheet);
        return (AuthenticationDomainPlugin) Ui.child(ui.root, name);
    }

    /**
     * showProperties opens a modal sheet that would block the test thread, so it is only started;
     * Ui.window then polls until the sheet shows.
     */
    static AuthenticationDomainPropertySheet openProperties(AuthenticationDomainPlugin domain) throws Exception {
        Ui.start(() -> MgmtConsole.getMgmtConsole().showProperties(domain));
        return Ui.window(AuthenticationDomainPropertySheet.class);
    }

    /**
     * A domain keeps its descriptor bean below its own path; for "Dom1" the path is
     * /Security/Dom1/_MFDomainDescriptor.
     */
    static IConfigBean descriptor(Ui ui, String domain) throws Exception {
        return (IConfigBean) ui.server.loadConfigElement("/Security/" + domain + "/_MFDomainDescriptor");
    }

    @Test
    public void createsTheDomainWithItsGroupsAndAdministrator() throws Exception {
        // Passes true as the config server's transacted flag; this is the only test here that does
        // so.
        Ui ui = new Ui(true);
        AuthenticationDomainPlugin domain = createDomain(ui, "Dom1", false);

        assertEquals("Dom1", descriptor(ui, "Dom1").getAttribute("DOMAIN_NAME"));
        // A new domain gets exactly these four groups; comparing HashSets makes the check ignore
        // their order.
        assertEquals(new HashSet(Arrays.asList("Administrators", "PUBLIC", "TxnAdministrators", "$ISYS-BROKERS")),
            new HashSet(Ui.names(Ui.child(domain, "Groups"))));
        IAttributeMap admins = (IAttributeMap) ((IConfigBean) ui.server.loadConfigElement(
            "/Security/Dom1/_MFGroups/Administrators")).getAttribute("GROUP_MEMBERS");
        assertEquals(new HashSet(Arrays.asList("Administrator")), admins.keySet());
        IConfigBean admin = (IConfigBean) ui.server.loadConfigElement("/Security/Dom1/_MFUsers/Administrator");
        // The built-in Administrator user's stored password equals the hash PasswordHash.doSHA
        // gives for the text "Administrator".
        assertEquals(PasswordHash.doSHA("Administrator"), admin.getAttribute("PASSWORD"));
        assertEquals(Arrays.asList("Dom1"), Ui.names(ui.root));
        // The one entry listed under /Security is a map whose TYPE is the domain config type.
        assertEquals("MF_AUTHENTICATION_DOMAIN", ((java.util.Map) ui.server.list("/Security").iterator().next()).get("TYPE"));
    }

    @Test
    public void editsAnExternalDomainsSpiParametersAndGroupMap() throws Exception {
        Ui ui = new Ui();
        SpiTest.createSpi(ui, true, "A1");
        SpiTest.createSpi(ui, false, "M1");
        AuthenticationDomainPlugin domain = createDomain(ui, "Ext", true);
        // Stores a group straight into the domain's external subtree, giving the group map an
        // external group named Ops to map to.
        ui.server.storeConfigElement(ui.server.createConfigBean("/Security/Ext/external/_MFGroups/Ops",
            "MF_AUTHENTICATION_GROUP"));

        AuthenticationDomainPropertySheet sheet = openProperties(domain);
        // An existing domain's external flag can no longer be changed, and tabs 1 to 3 are enabled
        // for this external domain.
        assertFalse(sheet.externalCheckBox.isEnabled());
        JTabbedPane tabs = Ui.find(sheet, JTabbedPane.class);
        assertTrue(tabs.isEnabledAt(1) && tabs.isEnabledAt(2) && tabs.isEnabledAt(3));
        assertEquals(2, sheet.authSPIComboBox.getItemCount());
        Ui.edt(() -> {
            sheet.authSPIComboBox.setSelectedItem("A1");
            sheet.mgmtSPIComboBox.setSelectedItem("M1");
        });
        // Each Add or Edit action opens a modal JKeyValueDialog, so it is performed without
        // waiting and the dialog is then found by polling.
        Ui.perform(new AuthenticationDomainPropertySheet.AddAuthAction(sheet));
        AuthenticationDomainPropertySheet.JKeyValueDialog parameter =
            Ui.window(AuthenticationDomainPropertySheet.JKeyValueDialog.class);
        Ui.edt(() -> {
            // In component order the first text field is the key and the second the value.
            List<JTextField> fields = Ui.all(parameter, JTextField.class);
            fields.get(0).setText("host");
            fields.get(1).setText("h1");
        });
        Ui.ok(parameter);
        Ui.perform(new AuthenticationDomainPropertySheet.AddGroupAction(sheet));
        AuthenticationDomainPropertySheet.JGroupMappingDialog mapping =
            Ui.window(AuthenticationDomainPropertySheet.JGroupMappingDialog.class);
        Ui.edt(() -> {
            mapping.setKey("Administrators");
            mapping.setValue("Ops");
        });
        Ui.ok(mapping);
        Ui.ok(sheet);

        IConfigBean descriptor = descriptor(ui, "Ext");
        // assertSame checks that the descriptor refers to the very object the server returns for
        // the SPI's path.
        assertSame(ui.server.loadConfigElement("/Security/A1"), descriptor.getAttribute("AUTH_SPI"));
        assertSame(ui.server.loadConfigElement("/Security/M1"), descriptor.getAttribute("MGMT_SPI"));
        assertEquals("h1", ((IAttributeMap) descriptor.getAttribute("AUTH_SPI_CONNECTION_PARAMETERS")).get("host"));
        assertEquals("Ops", ((IAttributeMap) descriptor.getAttribute("GROUP_MAP")).get("Administrators"));

        AuthenticationDomainPropertySheet again = openProperties(domain);
        // Row 0 is the only parameter, host=h1. Editing its key to url keeps the value, and the
        // saved map then holds url alone rather than both keys.
        Ui.edt(() -> again.m_authAttrTable.setRowSelectionInterval(0, 0));
        Ui.perform(new AuthenticationDomainPropertySheet.EditAuthAction(again));
        AuthenticationDomainPropertySheet.JKeyValueDialog edit =
            Ui.window(AuthenticationDomainPropertySheet.JKeyValueDialog.class);
        Ui.edt(() -> Ui.all(edit, JTextField.class).get(0).setText("url"));
        Ui.ok(edit);
        Ui.ok(again);
        IAttributeMap parameters = (IAttributeMap) descriptor(ui, "Ext").getAttribute("AUTH_SPI_CONNECTION_PARAMETERS");
        assertEquals(new HashSet(Arrays.asList("url")), parameters.keySet());
        assertEquals("h1", parameters.get("url"));
    }

    @Test
    public void connectionParameterRules() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPropertySheet sheet = openProperties(createDomain(ui, "Ext", true));
        // addMgmtAttribute returns true when it accepts the pair; index -1 adds a new row.
        assertTrue(Ui.edt(() -> sheet.addMgmtAttribute("host", "h1", -1)));

        // A key containing "=" is refused with a message box, so the call is only started and the
        // box is dismissed to read its text.
        Ui.start(() -> sheet.addMgmtAttribute("a=b", "v", -1));
        assertTrue(Ui.dismiss().contains("\"=\" is not a valid character"));
        // With index -1, a key that already exists is refused as well.
        Ui.start(() -> sheet.addMgmtAttribute("host", "h2", -1));
        assertEquals("A parameter with this name exists already: host", Ui.dismiss());
        // An empty key and an empty value both return false. The || short-circuits, so the second
        // call runs only because the first returned false.
        assertFalse(Ui.edt(() -> sheet.addMgmtAttribute("", "v", -1) || sheet.addMgmtAttribute("port", "", -1)));

        // "=" is accepted inside a value; only a key may not contain it.
        assertTrue(Ui.edt(() -> sheet.addMgmtAttribute("port", "1=2", -1)));
        // Row 1 is port, because host was added first and sits in row 0.
        Ui.edt(() -> sheet.m_mgmtAttrTable.setRowSelectionInterval(1, 1));
        Ui.perform(new AuthenticationDomainPropertySheet.EditMgmtAction(sheet));
        AuthenticationDomainPropertySheet.JKeyValueDialog edit =
            Ui.window(AuthenticationDomainPropertySheet.JKeyValueDialog.class);
        assertEquals("1=2", edit.getValue());
        // Closing the edit dialog without OK leaves the port row as it was.
        Ui.edt(() -> edit.dispose());
        // Index 0 replaces the host row itself, so the existing key is accepted here. The saved
        // map ends with two entries: host=h2 and port=1=2.
        assertTrue(Ui.edt(() -> sheet.addMgmtAttribute("host", "h2", 0)));
        Ui.ok(sheet);

        IAttributeMap parameters = (IAttributeMap) descriptor(ui, "Ext").getAttribute("MGMT_SPI_CONNECTION_PARAMETERS");
        assertEquals(2, parameters.size());
        assertEquals("h2", parameters.get("host"));
        assertEquals("1=2", parameters.get("port"));
    }

    @Test
    public void aDomainThatIsNotExternalLosesItsSpiReferences() throws Exception {
        Ui ui = new Ui();
        SpiTest.createSpi(ui, true, "A1");
        Ui.perform(Ui.menuAction(ui.root, 1, "New Authentication Domain"));
        AuthenticationDomainPropertySheet sheet = Ui.window(AuthenticationDomainPropertySheet.class);
        // External is ticked and an auth SPI chosen, then external is cleared before OK; the saved
        // descriptor then has no AUTH_SPI.
        Ui.edt(() -> {
            sheet.nameTextField.setText("Dom1");
            sheet.externalCheckBox.setSelected(true);
            sheet.authSPIComboBox.setSelectedItem("A1");
            sheet.externalCheckBox.setSelected(false);
        });
        Ui.ok(sheet);
        assertNull(descriptor(ui, "Dom1").getAttribute("AUTH_SPI"));
    }

    @Test
    public void expandingShowsTheFoldersOfItsKind() throws Exception {
        Ui ui = new Ui();
        // A local domain shows two folders and an external one two more, in this order.
        assertEquals(Arrays.asList("Users", "Groups"), Ui.names(createDomain(ui, "Local", false)));
        assertEquals(Arrays.asList("Users", "Groups", "External Users", "External Groups"),
            Ui.names(createDomain(ui, "Ext", true)));
    }

    @Test
    public void renamesAndDeletesADomain() throws Exception {
        Ui ui = new Ui();
        AuthenticationDomainPlugin domain = createDomain(ui, "Dom1", false);
        // rename opens an input box, so it is only started. Ui.input answers the box, and the
        // empty edt call waits for the rename to finish on the event thread.
        Ui.start(() -> MgmtConsole.getMgmtConsole().rename(domain));
        Ui.input("Dom2");
        Ui.edt(() -> { });
        assertEquals("Dom2", descriptor(ui, "Dom2").getAttribute("DOMAIN_NAME"));
        // After the rename nothing is listed at the old path, and the Administrator user is loaded
        // under the new one.
        assertTrue(ui.server.list("/Security/Dom1").isEmpty());
        ui.server.loadConfigElement("/Security/Dom2/_MFUsers/Administrator");

        // Delete sits in menu part 4 and asks for confirmation, which is answered yes; afterwards
        // /Security and the root are both empty.
        Ui.perform(Ui.menuAction(domain, 4, "Delete"));
        Ui.answer(JOptionPane.YES_OPTION);
        Ui.edt(() -> { });
        assertTrue(ui.server.list("/Security").isEmpty());
        assertEquals(Arrays.asList(), Ui.names(ui.root));
    }
}
