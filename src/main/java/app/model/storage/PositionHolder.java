/*
 * Mutable box for one int position that holders can update in place.
 */
package app.model.storage;

public class PositionHolder {
    public int position = 0;

    public PositionHolder(int position) {
        this.position = position;
    }
}
