/*
 * Loads the plug-in and checks its registration. The root sits at /Security with PLUGIN_REVISION
 * "328", the number VersionTest expects as BUILD_NUMBER. Each of the seven config types resolves
 * through the console context to its own factory class, and the root's menu part 1 offers exactly
 * three New items.
 */
package com.bradetec.security.gui.config;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.Test;

import com.bradetec.ma.plugin.ConsoleContext;

public class PluginLoadTest {
    @Test
    public void registersEveryFactoryOnceUnderTheProductVersion() throws Exception {
        Ui ui = new Ui();
        assertEquals("/Security", ui.root.getPluginPath());
        assertEquals("328", ui.root.getAttributes().get("PLUGIN_REVISION"));

        ConsoleContext context = (ConsoleContext) ui.root.getPluginContext();
        Object[][] expected = {
            { "MF_AUTHENTICATION_DOMAIN", AuthenticationDomainPluginFactory.class },
            { "MF_AUTHENTICATION_SPI", AuthenticationSPIPluginFactory.class },
            { "MF_MANAGEMENT_SPI", ManagementSPIPluginFactory.class },
            { "MF_AUTHENTICATION_USER_FOLDER", AuthenticationDomainUsersPluginFactory.class },
            { "MF_AUTHENTICATION_GROUP_FOLDER", AuthenticationDomainGroupsPluginFactory.class },
            { "MF_AUTHENTICATION_USER", AuthenticationDomainUserPluginFactory.class },
            { "MF_AUTHENTICATION_GROUP", AuthenticationDomainGroupPluginFactory.class } };
        for (Object[] type : expected) {
            // Compares exact classes, so a subclass of the expected factory would fail; the lookup
            // passes "103" and "7.6" as given.
            assertEquals(type[1], context.getPluginFactory((String) type[0], "103", "7.6").getClass());
        }

        List labels = new ArrayList();
        for (JComponent item : ui.root.getMenuItems(1)) {
            labels.add(((AbstractButton) item).getText());
        }
        // List.of also fixes the order of the three labels.
        assertEquals(List.of("New Authentication Domain", "New Authentication SPI", "New Management SPI"), labels);
    }
}
