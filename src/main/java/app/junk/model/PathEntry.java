package app.junk.model;

/**
 * Plain holder for one residual rule; every field stays null until it is assigned.
 */
public class PathEntry {
    public String appName;
    public String packageName;
    public String path;
}
