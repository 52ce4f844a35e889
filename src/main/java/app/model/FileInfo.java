/*
 * Holds a file path, which is read and written through a getter and setter.
 */
package app.model;

public class FileInfo {
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(long id)   {

    }
    public String path;
}
