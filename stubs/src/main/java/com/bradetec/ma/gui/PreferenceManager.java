/* Stand-in for the management console's preferences (stubs/, see README): hands on to java.util.prefs. */
package com.bradetec.ma.gui;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PreferenceManager {
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    private final Preferences root = Preferences.userRoot().node("com/bradetec/ma");

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String node, String key, boolean defaultValue) {
        return root.node(node).getBoolean(key, defaultValue);
    }

    /** With flush, the value is written to the backing store at once. */
    public void setBoolean(String node, String key, boolean value, boolean flush) {
        root.node(node).putBoolean(key, value);
        if (flush) {
            try {
                root.flush();
            } catch (BackingStoreException e) {
                MgmtConsole.displayMessage(4, "Unable to save the preferences.", e, false);
            }
        }
    }
}
