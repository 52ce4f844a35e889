/*
 * Running size total for a JunkList header; it starts at zero and grows with each accepted entry.
 */
package app.model;

public class JunkTotal {
    public long total;
}
