/*
 * Mutable box around one MediaItem, whose reference can be replaced through the public field.
 */
package app.model.storage;

public class MediaItemHolder {
    public MediaItem item;

    public MediaItemHolder(MediaItem item) {
        this.item = item;
    }
}
