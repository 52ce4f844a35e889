/*
 * Mutable holder pairing a total count with a current index, read and written through plain
 * getters and setters.
 */
package app.photo.ui;

public class ProgressState {

    public int total = 0;

    public int current = 0;

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCurrent(int index) {
        this.current = index;
    }
}
