/* Stand-in for the management console's plug-in model (stubs/, see README): a '/'-separated path as components. */
package com.bradetec.ma.plugin;

import java.util.ArrayList;
import java.util.List;

public class PathWrapper {
    private final List components;

    public PathWrapper(String path) {
        components = new ArrayList();
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                components.add(parts[i]);
            }
        }
    }

    private PathWrapper(List components) {
        this.components = components;
    }

    /** Components from (inclusive) to (exclusive): subpath(0, 2) of "/R/D/Users/u" is "/R/D". */
    public PathWrapper subpath(int from, int to) {
        return new PathWrapper(new ArrayList(components.subList(from, to)));
    }

    public int getSize() {
        return components.size();
    }

    public String toString() {
        StringBuffer path = new StringBuffer();
        for (int i = 0; i < components.size(); i++) {
            path.append('/').append(components.get(i));
        }
        return path.toString();
    }
}
