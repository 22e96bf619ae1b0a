/* Stand-in for the config server's query API (stubs/, see README): selects the elements directly in a folder. */
package com.bradetec.mf.common.config.query;

public class FromFolder {

    private final String folderPath;

    public FromFolder(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
