/*
 * Tests the SPI property sheet for authentication and management SPIs: creating them, editing the
 * ordered classpath table and renaming. The helpers open a New SPI sheet from the root menu, fill
 * its first two text fields, and read the classpath straight from the table model. DomainTest uses
 * createSpi to give domains SPIs to refer to. Results are checked on the config beans at
 * /Security/<name>.
 */
package com.bradetec.security.gui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.AbstractConfigPlugin;
import com.bradetec.ma.gui.table.IModelTableModel;
import com.bradetec.mx.config.IConfigBean;

public class SpiTest {
    /**
     * Fields 0 and 1, in component order, take the name and the class name. The sheet is returned
     * still open so the caller can change more before OK.
     */
    static SPIPropertySheet openNewSpi(Ui ui, boolean auth, String name, String className) throws Exception {
        Ui.perform(Ui.menuAction(ui.root, 1, auth ? "New Authentication SPI" : "New Management SPI"));
        SPIPropertySheet sheet = Ui.window(SPIPropertySheet.class);
        Ui.edt(() -> {
            List<JTextField> fields = Ui.all(sheet, JTextField.class);
            fields.get(0).setText(name);
            fields.get(1).setText(className);
        });
        return sheet;
    }

    static AbstractConfigPlugin createSpi(Ui ui, boolean auth, String name) throws Exception {
        Ui.ok(openNewSpi(ui, auth, name, "com.example.Spi"));
        return (AbstractConfigPlugin) Ui.child(ui.root, name);
    }

    /**
     * The text may hold several paths separated by ";". OK is the dialog's own action, and closed
     * waits until the dialog is gone.
     */
    static void addClasspath(SPIPropertySheet sheet, String paths) throws Exception {
        Ui.perform(new SPIPropertySheet.AddAction(sheet));
        SPIPropertySheet.AddClassPathDialog dialog = Ui.window(SPIPropertySheet.AddClassPathDialog.class);
        Ui.edt(() -> dialog.setPath(paths));
        Ui.perform(dialog.m_okAction);
        Ui.closed(dialog);
    }

    /**
     * Column 0 of each row, from top to bottom, is the classpath order that gets saved.
     */
    static List classpath(SPIPropertySheet sheet) {
        List paths = new java.util.ArrayList();
        IModelTableModel rows = (IModelTableModel) sheet.m_classpathTable.getModel();
        for (int i = 0; i < rows.getRowCount(); i++) {
            paths.add(rows.getValueAt(i, 0));
        }
        return paths;
    }

    @Test
    public void createsAnAuthenticationSpiAndRenamesIt() throws Exception {
        Ui ui = new Ui();
        SPIPropertySheet sheet = openNewSpi(ui, true, "A1", "com.example.Auth");
        // The repeated a.jar is dropped: "a.jar;b.jar;a.jar" is saved as [a.jar, b.jar].
        addClasspath(sheet, "a.jar;b.jar;a.jar");
        Ui.ok(sheet);

        IConfigBean spi = (IConfigBean) ui.server.loadConfigElement("/Security/A1");
        assertEquals("A1", spi.getAttribute("AUTH_SPI_NAME"));
        assertEquals("com.example.Auth", spi.getAttribute("CLASS_NAME"));
        assertEquals(Arrays.asList("a.jar", "b.jar"), spi.getAttribute("CLASSPATH"));

        AbstractConfigPlugin plugin = (AbstractConfigPlugin) Ui.child(ui.root, "A1");
        // rename asks for the new name in an input box, so it is only started and then answered.
        Ui.start(() -> MgmtConsole.getMgmtConsole().rename(plugin));
        Ui.input("A2");
        Ui.edt(() -> { });
        assertEquals("A2", ((IConfigBean) ui.server.loadConfigElement("/Security/A2")).getAttribute("AUTH_SPI_NAME"));
    }

    @Test
    public void createsAManagementSpiLoadedAtStartup() throws Exception {
        Ui ui = new Ui();
        SPIPropertySheet sheet = openNewSpi(ui, false, "M1", "com.example.Mgmt");
        // Ticks the first check box in the sheet, which saves LOAD_AT_STARTUP as true.
        Ui.edt(() -> Ui.find(sheet, JCheckBox.class).setSelected(true));
        Ui.ok(sheet);

        IConfigBean spi = (IConfigBean) ui.server.loadConfigElement("/Security/M1");
        assertEquals("M1", spi.getAttribute("MGMT_SPI_NAME"));
        assertEquals(Boolean.TRUE, spi.getAttribute("LOAD_AT_STARTUP"));
    }

    @Test
    public void classpathRowsMoveEditAndRemoveInOrder() throws Exception {
        Ui ui = new Ui();
        SPIPropertySheet sheet = openNewSpi(ui, true, "A1", "com.example.Auth");
        addClasspath(sheet, "a.jar;b.jar;c.jar");

        // Trace: [a, b, c] with row 2 moved up gives [a, c, b]; then row 0 moved down gives [c, a,
        // b].
        Ui.edt(() -> sheet.m_classpathTable.setRowSelectionInterval(2, 2));
        Ui.edt(() -> new SPIPropertySheet.MoveUpAction(sheet).actionPerformed(null));
        assertEquals(Arrays.asList("a.jar", "c.jar", "b.jar"), classpath(sheet));
        Ui.edt(() -> sheet.m_classpathTable.setRowSelectionInterval(0, 0));
        Ui.edt(() -> new SPIPropertySheet.MoveDownAction(sheet).actionPerformed(null));
        assertEquals(Arrays.asList("c.jar", "a.jar", "b.jar"), classpath(sheet));

        // Edit acts on the selected row, which holds a.jar after the move down; setting d.jar
        // replaces it in place, giving [c, d, b].
        Ui.perform(new SPIPropertySheet.EditAction(sheet));
        SPIPropertySheet.AddClassPathDialog edit = Ui.window(SPIPropertySheet.AddClassPathDialog.class);
        assertEquals("a.jar", edit.getPath());
        Ui.edt(() -> edit.setPath("d.jar"));
        Ui.perform(edit.m_okAction);
        Ui.closed(edit);
        assertEquals(Arrays.asList("c.jar", "d.jar", "b.jar"), classpath(sheet));

        // The Remove button, found by its text, deletes row 0 (c.jar), leaving [d.jar, b.jar] to
        // be saved.
        Ui.edt(() -> sheet.m_classpathTable.setRowSelectionInterval(0, 0));
        Ui.edt(() -> Ui.all(sheet, javax.swing.JButton.class).stream()
            .filter(b -> "Remove".equals(b.getText())).findFirst().get().doClick());
        Ui.ok(sheet);
        assertEquals(Arrays.asList("d.jar", "b.jar"),
            ((IConfigBean) ui.server.loadConfigElement("/Security/A1")).getAttribute("CLASSPATH"));
    }

    @Test
    public void renamingToTheSamePathIsRefused() throws Exception {
        Ui ui = new Ui();
        AbstractConfigPlugin[] plugins = {
            createSpi(ui, true, "A1"), createSpi(ui, false, "M1"), DomainTest.createDomain(ui, "Dom1", false) };
        for (AbstractConfigPlugin plugin : plugins) {
            try {
                // A path that differs only by a trailing space still counts as the same path: each
                // kind refuses with the same message, and /Security still lists its entries.
                plugin.renamePlugin(ui.server, plugin.getPluginPath() + " ");
                fail(plugin.getPluginName() + " renamed to its own path");
            } catch (Exception expected) {
                assertEquals("Can't rename - new path is same as old path", expected.getMessage());
            }
        }
        assertFalse(ui.server.list("/Security").isEmpty());
    }
}
