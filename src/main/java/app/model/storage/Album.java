/*
 * Holds a named group of media items with path and cover strings; the constructor creates the
 * empty list that addImageFile appends to.
 */
package app.model.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
    public List<MediaItem> imagePaths = null;
    public String name = "";
    public String path = "";
    public String cover = "";

    public Album(){
        imagePaths = new ArrayList<MediaItem>();
    }

    public void addImageFile(MediaItem mediaItem){
        imagePaths.add(mediaItem);
    }

    /**
     * Returns the album's own list object, so callers that change it change the album.
     */
    public List<MediaItem> getImagePaths(){
        return imagePaths;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
