/*
 * Plain record for one junk entry tied to an app, identified by package name and display name. It
 * has a type, an item type, a size that starts at zero and a finished flag that starts false.
 * isFinish and setFinish read and write that finished field.
 */
package junk.model;

public class JunkItem {
    public int type;
    public String pkgName;
    public long cacheSize = 0;
    public String appName;
    public boolean finished = false;
    public int itemType;

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getType() {
        return type;
    }

    public boolean isFinish() {
        return finished;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setFinish(boolean finish) {
        this.finished = finish;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
