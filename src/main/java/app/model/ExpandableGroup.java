/*
 * A checkable group that holds content of type T plus a list of children. add appends only to
 * children and leaves visibleChildren as it is. getExpandableContent returns the live children
 * list, not a copy.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup<T, E> extends CheckableItem<T> {

    public List<E> children = new ArrayList<>();
    public List<E> visibleChildren = new ArrayList<>();

    public void add(E detail) {
        children.add(detail);
    }
    public List<E> getExpandableContent() {
        return children;
    }
}
