/*
 * Declares an empty marker interface that has no methods at all.
 */
package junk.listener;

public interface SelectableItem {
}
