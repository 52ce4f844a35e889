/*
 * Serializable record of one media file: path, ids, dates, size, dimensions, MIME type and a
 * checked flag used for selection. Equality and hashing use only filePath, id and dateModified, so
 * two items that differ only in name, size, checked state or any other field still compare equal
 * and land in the same hash bucket.
 */
package app.model.storage;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public String filePath;
    public String name;
    public boolean checked;
    public long size;
    /**
     * -1 marks an id that was never set; equals and hashCode treat it like any other value.
     */
    public long id = -1;
    public String albumName;
    public String title = "";

    public int orientation = -1;
    public String thumbnailPath;
    public String thumbnailUri;
    public String bucketName = "";
    public long dateAdded = -1;
    public String mimeType;
    public boolean visible = true;
    public int type = 0;
    public long dateModified = 0;
    public String extra = "";

    public long height = 0;
    public int width = 0;

    public String getAlbumName() {
        return albumName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public String getName(){
        return this.name;
    }

    public long getSize(){
        return this.size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class check rather than instanceof, so a subclass instance never equals a plain
        // MediaItem.
        if (o == null || MediaItem.class != o.getClass()) return false;

        MediaItem mediaItem = (MediaItem) o;

        if (id != mediaItem.id) return false;
        if (dateModified != mediaItem.dateModified) return false;
        // Throws NullPointerException when this item's filePath is null, while a null path on the
        // other item just gives false.
        return filePath.equals(mediaItem.filePath);

    }

    @Override
    public int hashCode() {
        int result = filePath.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same mix
        // Long.hashCode uses.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        return result;
    }
}
