/*
 * A checkable JunkInfo item with a path-name list that starts empty and receives the extra paths
 * merged in by JunkList's type-5 rule.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class PathGroupItem extends CheckableItem<JunkInfo> {

    public PathGroupItem() {
        pathList = new ArrayList<>();
    }

    public List<String> getPathList() {
        return pathList;
    }

    public List<String> pathList = null;

 }
