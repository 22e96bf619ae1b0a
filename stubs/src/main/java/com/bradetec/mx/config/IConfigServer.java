/* Stand-in for the config server's client API (stubs/, see README): load, store, list, query, rename and delete elements and folders. */
package com.bradetec.mx.config;

import com.bradetec.mf.common.config.query.Query;
import java.util.Map;
import java.util.Set;

public interface IConfigServer {

    /** The stored element itself; throws when there is none at that path. */
    IConfigElement loadConfigElement(String path) throws ConfigServiceException;

    /** A new mutable Set of the stored beans that match. */
    Set loadConfigElements(Query query) throws ConfigServiceException;

    void storeConfigElement(IConfigElement element) throws ConfigServiceException;

    /** Deletes the elements at deletePaths, then stores the others, in one step. */
    void storeConfigElements(IConfigElement[] store, String[] deletePaths) throws ConfigServiceException;

    /** One HashMap per direct child: "_ELEMENT_IDENTITY", "TYPE" and the child's meta attributes. */
    Set list(String folder) throws ConfigServiceException;

    void rename(String oldPath, String newPath) throws ConfigServiceException;

    void deleteFolder(String path) throws ConfigServiceException;

    void setMetaAttributes(String folder, Map attributes) throws ConfigServiceException;

    boolean isTransacted();

    void commit() throws ConfigServiceException;
}
