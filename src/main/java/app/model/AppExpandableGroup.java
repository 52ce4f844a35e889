/*
 * An expandable group whose content is a JunkInfo and whose children are JunkDetail rows; add
 * passes straight to the base group.
 */
package app.model;

public class AppExpandableGroup extends ExpandableGroup<JunkInfo, JunkInfo.JunkDetail> {
    @Override public void add(JunkInfo.JunkDetail item) {
        super.add(item);
    }
}
