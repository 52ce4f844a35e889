package app.junk.model;

/**
 * Mutable data holder; its fields start as null or zero until assigned.
 */
public class JunkRecord {
    public String description;
    public int size;
    public String appName;
    public int count;
    public String packageName;
    public String path;
}
