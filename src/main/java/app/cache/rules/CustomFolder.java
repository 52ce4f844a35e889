/*
 * Holds one user-defined folder: its path, file-type filter and file-selection flags.
 */
package app.cache.rules;

import java.util.ArrayList;

public class CustomFolder {
    public String path;
    public boolean allFileTypes = true;
    public ArrayList<String> fileTypes;
    public boolean filesOnly = true;
    public boolean includeSubFilesAll = false;
}
