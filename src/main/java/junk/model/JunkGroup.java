/*
 * Holds one display group of junk entries: a type key, a visibility flag that starts false, a size
 * total and a click type. It also holds a list of checkable junk records that addData appends to.
 * The size is whatever was last set and is not computed from the list.
 */
package junk.model;

import app.model.CheckableItem;
import app.model.JunkInfo;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup {

    public int type;
    public boolean show = false;
    /**
     * The list starts empty, and getModels returns this same list, so any change a caller makes
     * through it changes the group.
     */
    public List<CheckableItem<JunkInfo>> models = new ArrayList<>();
    public long cacheSize;
    public int clickType;

    public void addData(CheckableItem<JunkInfo> model) {
        models.add(model);
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getClickType() {
        return clickType;
    }

    public List<CheckableItem<JunkInfo>> getModels() {
        return models;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(int type) {
        this.type = type;
    }
}
