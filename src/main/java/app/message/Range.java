package app.message;

public class Range {
    /**
     * The constructor parameter stop is stored in the field end.
     */
    public Range(int start, int stop) {
        this.start = start;
        this.end = stop;
    }
    public int start;
    public int end;
}
