package app.junk.model;

/**
 * Plain holder for three strings; every field stays null until it is assigned.
 */
public class PathEntry {
    public String first;
    public String second;
    public String third;
}
