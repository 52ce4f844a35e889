/*
 * Describes one running process by package name, memory, uid and a selected flag that starts true.
 */
package app.model;

public class ProcessInfo {
    public long memory;
    public String name;
    public int uid;
    public boolean selected = true;

}
