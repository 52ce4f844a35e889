/*
 * Pairs a package name with a display label and a selected flag that starts true.
 */
package app.model;

public class AppEntry {
    public boolean selected = true;
    public String packageName;

    public AppEntry(String pkg, String label) {
        this.packageName = pkg;
        this.label = label;
    }

    public String label;
}
