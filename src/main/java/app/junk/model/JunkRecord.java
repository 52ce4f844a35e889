package app.junk.model;

/**
 * Mutable data holder; its fields start as null or zero until assigned.
 */
public class JunkRecord {
    public String path;
    // 0: path is literal; otherwise it holds "<<<" wildcard segments.
    public int pathType;
    public String packageName;
    // 1: the item starts checked.
    public int checkFlag;
    public String appName;
    public String cacheName;
}
