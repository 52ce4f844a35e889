/*
 * A checkable item whose content is a JunkInfo; it adds nothing to the generic wrapper.
 */
package app.model;

public class CheckableJunkItem extends CheckableItem<JunkInfo> {
}
