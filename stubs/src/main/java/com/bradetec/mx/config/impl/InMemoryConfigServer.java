/* Stand-in for the config server (stubs/, see README): keeps elements, folders and meta attributes in memory, with queries and optional transactions. */
package com.bradetec.mx.config.impl;

import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class InMemoryConfigServer implements IConfigServer {

    private final Map types = new HashMap();          // type name -> ConfigTypeImpl
    private final TreeMap elements = new TreeMap();   // path -> IConfigElement
    private final Set folders = new TreeSet();        // folders made by setMetaAttributes
    private final Map metaAttributes = new HashMap(); // path -> Map
    private final boolean transacted;
    private final List pending = new ArrayList();     // queued {IConfigElement[], String[]}

    /** Reads the element-type schema from that classpath resource. */
    public InMemoryConfigServer(String schemaResource, boolean transacted) {
        this.transacted = transacted;
        readSchema(schemaResource);
    }

    /** A new, unstored bean of that type at that path. */
    public IConfigBean createConfigBean(String path, String typeName) {
        IConfigType type = getConfigType(typeName);
        if (type == null) {
            throw new IllegalArgumentException("Unknown config type " + typeName);
        }
        return new ConfigBeanImpl(this, path, type);
    }

    /** The type of that name, or null when unknown. */
    public IConfigType getConfigType(String typeName) {
        return (IConfigType) types.get(typeName);
    }

    public IConfigElement loadConfigElement(String path) throws ConfigServiceException {
        IConfigElement e = (IConfigElement) elements.get(norm(path));
        if (e == null) {
            throw new ConfigServiceException("No element at " + path);
        }
        return e;
    }

    public Set loadConfigElements(Query query) throws ConfigServiceException {
        Set result = new LinkedHashSet();
        String folder = query.getFromFolder() == null ? null : norm(query.getFromFolder().getFolderPath());
        String type = query.getFromElementType() == null ? null : query.getFromElementType().getType();
        for (Iterator it = elements.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object e = entry.getValue();
            if (folder != null && !folder.equals(parent((String) entry.getKey()))) {
                continue;
            }
            if (type != null && !type.equals(typeName(e))) {
                continue;
            }
            if (query.getWhere() != null
                    && !(e instanceof IAttributeMap && query.getWhere().matches((IAttributeMap) e))) {
                continue;
            }
            result.add(e);
        }
        return result;
    }

    public void storeConfigElement(IConfigElement element) throws ConfigServiceException {
        storeConfigElements(new IConfigElement[] {element}, new String[0]);
    }

    public void storeConfigElements(IConfigElement[] store, String[] deletePaths) throws ConfigServiceException {
        for (int i = 0; i < store.length; i++) {
            if (store[i] == null || store[i].getName() == null) {
                throw new ConfigServiceException("Cannot store an element without a name");
            }
        }
        Object[] op = new Object[] {store.clone(), deletePaths == null ? new String[0] : deletePaths.clone()};
        if (transacted) {
            pending.add(op);
        } else {
            apply(op);
        }
    }

    public Set list(String folder) throws ConfigServiceException {
        String f = norm(folder);
        TreeMap children = new TreeMap(); // child name -> child path
        for (Iterator it = elements.keySet().iterator(); it.hasNext();) {
            String p = (String) it.next();
            if (f.equals(parent(p))) {
                children.put(lastComponent(p), p);
            }
        }
        for (Iterator it = allFolders().iterator(); it.hasNext();) {
            String p = (String) it.next();
            if (f.equals(parent(p))) {
                children.put(lastComponent(p), p);
            }
        }
        Set result = new LinkedHashSet();
        for (Iterator it = children.values().iterator(); it.hasNext();) {
            String p = (String) it.next();
            HashMap entry = new HashMap();
            entry.put("_ELEMENT_IDENTITY", new ElementIdentityImpl(components(p)));
            Object e = elements.get(p);
            if (e != null && typeName(e) != null) {
                entry.put("TYPE", typeName(e));
            }
            Map meta = (Map) metaAttributes.get(p);
            if (meta != null) {
                entry.putAll(meta);
            }
            result.add(entry);
        }
        return result;
    }

    public void rename(String oldPath, String newPath) throws ConfigServiceException {
        String from = norm(oldPath);
        String to = norm(newPath);
        if (!elements.containsKey(from) && !allFolders().contains(from)) {
            throw new ConfigServiceException("Nothing at " + oldPath);
        }
        if (elements.containsKey(to) || allFolders().contains(to)) {
            throw new ConfigServiceException("Something is already at " + newPath);
        }
        for (Iterator it = new ArrayList(elements.keySet()).iterator(); it.hasNext();) {
            String p = (String) it.next();
            if (isAtOrUnder(p, from)) {
                IConfigElement e = (IConfigElement) elements.remove(p);
                String moved = to + p.substring(from.length());
                if (e instanceof IConfigBean) {
                    ((IConfigBean) e).setName(moved);
                }
                elements.put(moved, e);
            }
        }
        for (Iterator it = new ArrayList(folders).iterator(); it.hasNext();) {
            String p = (String) it.next();
            if (isAtOrUnder(p, from)) {
                folders.remove(p);
                folders.add(to + p.substring(from.length()));
            }
        }
        for (Iterator it = new ArrayList(metaAttributes.keySet()).iterator(); it.hasNext();) {
            String p = (String) it.next();
            if (isAtOrUnder(p, from)) {
                metaAttributes.put(to + p.substring(from.length()), metaAttributes.remove(p));
            }
        }
    }

    public void deleteFolder(String path) throws ConfigServiceException {
        String f = norm(path);
        elements.keySet().removeIf(p -> isAtOrUnder((String) p, f));
        folders.removeIf(p -> isAtOrUnder((String) p, f));
        metaAttributes.keySet().removeIf(p -> isAtOrUnder((String) p, f));
    }

    public void setMetaAttributes(String folder, Map attributes) throws ConfigServiceException {
        String f = norm(folder);
        if (!elements.containsKey(f)) {
            folders.add(f);
        }
        metaAttributes.put(f, new HashMap(attributes));
    }

    public boolean isTransacted() {
        return transacted;
    }

    /** Applies the queued stores in order. */
    public void commit() throws ConfigServiceException {
        while (!pending.isEmpty()) {
            apply((Object[]) pending.remove(0));
        }
    }

    private void apply(Object[] op) {
        IConfigElement[] store = (IConfigElement[]) op[0];
        String[] deletePaths = (String[]) op[1];
        for (int i = 0; i < deletePaths.length; i++) {
            String p = norm(deletePaths[i]);
            elements.remove(p);
            metaAttributes.remove(p);
        }
        for (int i = 0; i < store.length; i++) {
            IConfigElement e = store[i];
            elements.values().removeIf(old -> old == e);
            elements.put(norm(e.getName()), e);
        }
    }

    /** Explicit folders and every ancestor of an element or explicit folder. */
    private Set allFolders() {
        Set result = new TreeSet();
        List paths = new ArrayList(elements.keySet());
        for (Iterator it = folders.iterator(); it.hasNext();) {
            String f = (String) it.next();
            result.add(f);
            paths.add(f);
        }
        for (Iterator it = paths.iterator(); it.hasNext();) {
            for (String p = parent((String) it.next()); p != null; p = parent(p)) {
                result.add(p);
            }
        }
        return result;
    }

    private static String typeName(Object element) {
        if (element instanceof IConfigBean && ((IConfigBean) element).getConfigType() != null) {
            return ((IConfigBean) element).getConfigType().getName();
        }
        return null;
    }

    /** Collapses repeated '/' and drops a trailing one (the root stays "/"). */
    private static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('/');
        if (i < 0 || path.equals("/")) {
            return null;
        }
        return i == 0 ? "/" : path.substring(0, i);
    }

    private static String lastComponent(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String[] components(String path) {
        return (path.startsWith("/") ? path.substring(1) : path).split("/");
    }

    private static boolean isAtOrUnder(String path, String folder) {
        return path.equals(folder) || path.startsWith(folder.equals("/") ? "/" : folder + "/");
    }

    /** Lines "TYPE.ATTR[.CHILD...] = kind [required]", in file order; '#' starts a comment line. */
    private void readSchema(String resource) {
        InputStream in = InMemoryConfigServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("Schema resource not found: " + resource);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int equals = line.indexOf('=');
                if (line.trim().startsWith("#") || equals < 0) {
                    continue;
                }
                String[] names = line.substring(0, equals).trim().split("\\.");
                String[] words = line.substring(equals + 1).trim().split("\\s+");
                AttributeDescriptionImpl d =
                    (AttributeDescriptionImpl) types.computeIfAbsent(names[0], name -> new ConfigTypeImpl((String) name));
                for (int i = 1; i < names.length; i++) {
                    d = d.child(names[i]);
                }
                d.kind = words[0];
                d.required = words.length > 1 && words[1].equals("required");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
