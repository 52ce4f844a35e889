/*
 * Describes one junk entry by type, category, size, key, package, name and path, along with
 * optional sets of related, log, temp and folder paths. The two full constructors seed details
 * with one JunkDetail that copies the entry's size and name. They fall back to the key when no
 * package name is given, so that JunkList can still compare entries by package. The type-only
 * constructor leaves details, key and all of the path sets null. match compares two entries only
 * by key.
 */
package app.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.junk.api.JunkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dordeto.clean.photo.junk.fast.booster.R;

public class JunkInfo {
    public int type = 1;
    public Bitmap icon;
    public long size;
    public String key;
    public int level = 1;
    public boolean system;
    public String path;
    public String packageName;
    public String name;
    public String description = "";
    public int category = 0;
    public boolean showDetails = false;
    public List<JunkDetail> details = null;

    public Set<String> systemCachePaths;
    public List<ProcessInfo> childApps;

    public Set<String>  logFilePaths;
    public Set<String>  relatedPaths;
    public Set<String>  folderPaths;
    public Set<String>  tempFilePaths;

    /**
     * _level and _badge are not stored, so level keeps its default of 1. The path field receives
     * _name, the item's file.
     */
    public JunkInfo(int _type, Bitmap _icon, long _size, String _key, int _level, boolean _system, String _desc, String _pkg, String _name, Bitmap _badge) {
        type = _type;
        icon = _icon;
        size = _size;
        key = _key;
        system = _system;
        path = _name;
        packageName = _pkg;
        name = _name;
        // A null or empty package name is replaced by key, so later package comparisons in
        // JunkList see a value whenever a key exists.
        if (TextUtils.isEmpty(packageName)) {
            packageName = key;
        }
        details = new ArrayList<JunkDetail>();
        JunkDetail detail = new JunkDetail();
        detail.size = _size;
        detail.name = name;
        details.add(detail);
    }

    /**
     * Like the full constructor, but the path is given explicitly and type keeps its default of 1.
     */
    public JunkInfo(String _key, String _pkg,  long _size, boolean _system, String _path,String _name, Bitmap _badge) {
        size = _size;
        key = _key;
        system = _system;
        path = _path;
        packageName = _pkg;
        name = _name;
        // When both the package and the key are empty, the package name becomes the bad_file
        // string resource, loaded through the JunkManager singleton.
        if (TextUtils.isEmpty(packageName)) {
            packageName = TextUtils.isEmpty(key) ? JunkManager.getInstance(null).loadStrRes(R.string.bad_file) : key;
        }
        details = new ArrayList<JunkDetail>();
        JunkDetail detail = new JunkDetail();
        detail.size = _size;
        detail.name = name;
        details.add(detail);
    }

    /**
     * This entry's key must be non-null, or the call throws NullPointerException; a null key on
     * the argument simply yields false.
     */
    public boolean match(JunkInfo junkInfo) {
        if (key.equals(junkInfo.key)) {
            return true;
        }
        return false;
    }
    /**
     * Only type is set, so details, key and the path sets stay null until a caller fills them.
     */
    public JunkInfo (int _type ) {
        type = _type;
    }

    /**
     * One child row of a group: a size and a name. When the row is expandable it also has a
     * groupKey and a pathList of names merged under that key; pathList stays null until initList
     * runs.
     */
    static public class JunkDetail {
        public long size;
        public String name;
        public boolean expandable = false;
        public String groupKey = "";
        public List<String> pathList = null;
        /**
         * Replaces any existing pathList with a new, empty list.
         */
        public void initList() {
            pathList = new ArrayList<String>();
        }
    }
}
