package app.model.storage;

import java.io.Serializable;
import java.util.List;

/**
 * photos and selected are held as given. albumList stays null until setAlbumList is called.
 */
public class ScanResult implements Serializable {
    public List<MediaItem> photos;
    public List<MediaItem> selected;

    public List<Album> albumList = null;

    // The size is not kept.
    public void setSize(long size) {
    }

    // The type is not kept.
    public void setType(int type) {
    }

    public List<Album> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<Album> al) {
        albumList = al;
    }
}
