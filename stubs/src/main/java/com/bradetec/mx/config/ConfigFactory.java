/* Stand-in for the config server's client API (stubs/, see README): makes attribute paths. */
package com.bradetec.mx.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigFactory {

    /** A path of one component; the name is not split. */
    public static IConfigPath createConfigPath(String name) {
        ConfigPath path = new ConfigPath();
        path.components.add(name);
        return path;
    }

    /** A copy of the given path. */
    public static IConfigPath createConfigPath(IConfigPath other) {
        return new ConfigPath().append(other);
    }

    private static class ConfigPath implements IConfigPath {
        private final List components = new ArrayList();

        public IConfigPath append(String component) {
            components.add(component);
            return this;
        }

        public IConfigPath append(IConfigPath path) {
            components.addAll(Arrays.asList(path.getComponents()));
            return this;
        }

        public String[] getComponents() {
            return (String[]) components.toArray(new String[0]);
        }

        public String toString() {
            return String.join(".", components);
        }
    }
}
