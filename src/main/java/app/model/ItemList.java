/*
 * Keeps a checkable header of type T over two lists of checkable E items. items holds everything
 * added, and activeItems mirrors it only while active is true. close empties activeItems, and open
 * appends all of items back onto it.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList<T, E> extends CheckableItem<T> {

    public void  close() {
        active = false;
        activeItems.clear();
    }
    public void  open() {
        active = true;
        activeItems.addAll(items);
    }
    public boolean active = true;
    public List<CheckableItem<E>> items = new ArrayList<>();
    public List<CheckableItem<E>> activeItems = new ArrayList<>();
    public void add(CheckableItem<E> item) {
        items.add(item);
        if (active) {
            activeItems.add(item);
        }
    }

    /**
     * The same position indexes both lists, so the two inserts line up only while activeItems
     * mirrors items. A position outside either list throws IndexOutOfBoundsException.
     */
    public void add(CheckableItem<E> item, int position) {
        items.add(position, item);
        if (active) {
            activeItems.add(position, item);
        }
    }

    public List<CheckableItem<E>> getItems() {
        return items;
    }
}
