/* Stand-in for the management console's resource lookup (stubs/, see README): package Resources bundles and images. */
package com.bradetec.ma.gui.util;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ResourceManager {
    private static final String CONSOLE_BUNDLE = "com.bradetec.ma.gui.Resources";

    private ResourceManager() {
    }

    /**
     * Looks key up in "&lt;package&gt;.Resources" for c's package, then for each superclass's
     * package, then in the console's own bundle; a key found nowhere is returned as is.
     */
    public static String getString(Class c, String key) {
        if (key == null) {
            return null;
        }
        String last = null;
        for (Class k = c; k != null; k = k.getSuperclass()) {
            String pkg = k.getPackageName();
            if (pkg.isEmpty() || pkg.equals(last) || pkg.startsWith("java.") || pkg.startsWith("javax.")
                    || k.getClassLoader() == null) {
                continue;
            }
            last = pkg;
            String s = lookup(pkg + ".Resources", key, k.getClassLoader());
            if (s != null) {
                return s;
            }
        }
        String s = lookup(CONSOLE_BUNDLE, key, ResourceManager.class.getClassLoader());
        return s != null ? s : key;
    }

    /** The image "images/&lt;key&gt;.png" (or .gif) next to c's package, or null when absent. */
    public static Icon getIcon(Class c, String key) {
        if (c == null || key == null) {
            return null;
        }
        String[] extensions = {".png", ".gif"};
        for (String ext : extensions) {
            URL url = c.getResource("images/" + key + ext);
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        return null;
    }

    private static String lookup(String bundleName, String key, ClassLoader loader) {
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        } catch (MissingResourceException e) {
            // no such bundle: try the next one
        }
        return null;
    }
}
