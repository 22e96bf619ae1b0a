/* Stand-in for the config server's client API (stubs/, see README): small static helpers over a config server and attribute maps. */
package com.bradetec.mx.config.util;

import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromFolder;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigHelper {

    /** True when no element directly in that folder has that value at attr (also when the query fails). */
    public static boolean isAttrValueUniqueWithinFolder(IConfigServer server, String folder, IConfigPath attr,
            String value) {
        String[] components = attr.getComponents();
        AttributeName name = new AttributeName(components[0]);
        for (int i = 1; i < components.length; i++) {
            name.setNextComponent(components[i]);
        }
        Query query = new Query().setFrom(new FromFolder(folder))
                .setWhere(new Where(new BooleanExpression[] {new EqualExpression(name, value)}));
        try {
            return server.loadConfigElements(query).isEmpty();
        } catch (ConfigServiceException e) {
            return true;
        }
    }

    /** A new empty child map, set at that path in parent and returned. */
    public static IAttributeMap createChild(IAttributeMap parent, IConfigPath path) {
        IAttributeMap child = parent.createAttributeMap(path.toString());
        try {
            parent.setAttribute(path, child);
        } catch (ConfigServiceException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return child;
    }

    /** The none entry, then the names of the elements in that folder. */
    public static String[] buildGroupNamesList(IConfigServer server, String folder, String noneEntry) {
        List names = new ArrayList();
        names.add(noneEntry);
        try {
            for (Iterator it = server.loadConfigElements(new Query().setFrom(new FromFolder(folder))).iterator();
                    it.hasNext();) {
                String path = ((IConfigElement) it.next()).getName();
                names.add(path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (ConfigServiceException e) {
            // just the none entry
        }
        return (String[]) names.toArray(new String[0]);
    }
}
