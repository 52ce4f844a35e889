/*
 * Holds a start and end integer pair, set by the constructor and left public.
 */
package app.message;

public class Range {
    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
    public int start;
    public int end;
}
