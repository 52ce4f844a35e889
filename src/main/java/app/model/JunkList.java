/*
 * Collects junk entries into a deduplicated list whose JunkTotal header adds up the size of each
 * accepted or merged entry. The single-item add picks its duplicate rule by content type. Type 1
 * matches on the same name, type 5 matches on the same package and merges paths into a
 * PathGroupItem, and other types match on the same key or package. The AppExpandableGroup add
 * keeps one category-1 group at the front. Otherwise it merges the entry as a JunkDetail into the
 * first group with the same key, and appends a new group only when no group matches.
 */
package app.model;

import android.text.TextUtils;

import java.util.List;

public class JunkList extends ItemList<JunkTotal, JunkInfo> {

    @Override
    public void add(CheckableItem<JunkInfo> item ) {
        // A JunkTotal must be set as content before any add, because each accepted size goes into
        // getContent().total. The loop compares the new item with each stored item and stops at
        // the first duplicate.
        boolean isExist = false;

        for (int i = 0; i < items.size(); i++) {
                CheckableItem<JunkInfo> junkItem = items.get(i);
                // For type 1, a duplicate is a stored item with the same non-empty name, and it is
                // dropped with no size added. For example, two entries named x.log of 10 and 20
                // keep only the first, and total grows by 10 alone.
                if (item.getContent().type == 1) {
                    if (!TextUtils.isEmpty(junkItem.getContent().name )
                            && !TextUtils.isEmpty(item.getContent().name)
                            && junkItem.getContent().name.equals(item.getContent().name)) {
                        isExist = true;
                        break;
                    }
                } else if (item.getContent().type == 5) {
                    // A type-5 item with an empty name, or a null package on either side, never
                    // counts as a duplicate, so it ends up appended as a new item.
                    if (TextUtils.isEmpty(item.getContent().name)
                            || item.getContent().packageName == null
                            || junkItem.getContent().packageName == null) {
                        continue;
                    } else if (junkItem.getContent().packageName.equals(item.getContent().packageName) ) {
                        isExist = true;

                        // Same package: collect the new path into the existing group
                        PathGroupItem path = (PathGroupItem) junkItem;
                        // The cast requires every stored item whose package matches to have been
                        // added as a PathGroupItem; any other item type throws ClassCastException.
                        List<String> pathList = path.getPathList();
                        // A path name that is already listed adds nothing. A new name adds its
                        // size to both the stored JunkInfo and total; for example, a group at 100
                        // plus a new path of 30 becomes 130, and total rises by 30.
                        if (!pathList.contains(item.getContent().name)) {
                            path.getContent().size += item.getContent().size;
                            getContent().total += item.getContent().size;
                            pathList.add(item.getContent().name);
                        }
                        break;
                    }
                } else {

                    // For all other types, a non-null key matches on key alone; the package names
                    // are compared only when the new item's key is null.
                    if (item.getContent().key != null) {
                        if (item.getContent().key.equals(junkItem.getContent().key)) {
                            isExist = true;
                            break;
                        }
                    } else if (item.getContent().packageName != null && item.getContent().packageName.equals(junkItem.getContent().packageName)) {
                        isExist = true;
                        // In category 4, the new entry's related paths are added only when the
                        // stored entry lacks some of them, and the size is counted once. The
                        // stored entry's relatedPaths must be non-null here, and paths that are
                        // all present already change nothing.
                        if (junkItem.getContent().category == 4) {

                            if (item.getContent().relatedPaths != null
                                    && !junkItem.getContent().relatedPaths.containsAll(item.getContent().relatedPaths)) {
                                junkItem.getContent().relatedPaths.addAll(item.getContent().relatedPaths);
                                getContent().total += item.getContent().size;
                                junkItem.getContent().size += item.getContent().size;
                            }
                        }
                        break;
                    }
                }
        }
        // Only an item with no duplicate is stored; its size goes into total before ItemList
        // appends it.
        if (!isExist) {
            getContent().total += item.getContent().size;
            super.add((CheckableItem<JunkInfo>) item);
        }
    }


    /**
     * The category of the group's JunkInfo decides the outcome: it either becomes the single top
     * group or is merged into, or appended as, a keyed group.
     */
    public void add(AppExpandableGroup item) {
        boolean isExist;
        JunkInfo junk = item.getContent();

        switch (junk.category) {
            case 1: {
                // Only one group of this category, kept at the top
                isExist = false;
                // Only index 0 is checked, so an existing category-1 group is recognised only at
                // the front, where the insert below places it.
                if (items.size() > 0 && items.get(0).getContent().category == 1) {
                    isExist = true;
                 }

                if (!isExist) {
                    getContent().total += junk.size;
                    // Calling super skips this class's positional add, which would add the same
                    // size to total a second time.
                    super.add((CheckableItem<JunkInfo>) item, 0);
                }
            }
            return;
            default: {
                // The entry becomes a single detail row; when showDetails is set, the row is
                // expandable and keyed by the entry's description.
                JunkInfo.JunkDetail detail = new JunkInfo.JunkDetail();
                detail.size = junk.size;
                detail.expandable = junk.showDetails;
                if (detail.expandable) {
                    detail.initList();
                    detail.groupKey = junk.description;
                }
                detail.name = junk.name;
                boolean isMerge = false;
                // Scans the stored items for an AppExpandableGroup whose JunkInfo key equals this
                // entry's key, skipping items of any other type.
                findEl: for (int i = 0; i < items.size(); i++) {
                        AppExpandableGroup oldGroup = null;
                        if (items.get(i) instanceof AppExpandableGroup) {
                            oldGroup = (AppExpandableGroup) items.get(i);
                        }
                        if (oldGroup != null) {
                            JunkInfo oldInfo = oldGroup.getContent();
                            if (!oldInfo.match(junk)) {
                                continue;
                            }
                            // Inside the first matching group, each existing detail is tried in
                            // turn, and any outcome in that group ends the whole search through
                            // break findEl.
                            for (JunkInfo.JunkDetail oldDetail: oldGroup.getExpandableContent() ) {
                                if (detail.expandable) {
                                    // Expandable: joins the detail with the same group key if its
                                    // name is not already listed. A name already listed there adds
                                    // nothing.
                                    if (!TextUtils.isEmpty(oldDetail.groupKey ) &&
                                            !TextUtils.isEmpty(detail.name) && !TextUtils.isEmpty(detail.groupKey) && !TextUtils.isEmpty(oldDetail.name)
                                    && detail.groupKey.equals(oldDetail.groupKey)) {

                                        // If the group key matches but the detail's pathList is
                                        // null, neither branch runs, so the scan moves on to the
                                        // next detail.
                                        if (oldDetail.pathList != null && !oldDetail.pathList.contains(detail.name)) {
                                            oldDetail.pathList.add(detail.name);
                                            // For example, a group at 50 that receives a new path
                                            // of 20 under a shared key raises the detail, the
                                            // group and total by 20 each.
                                            getContent().total += junk.size;
                                            oldDetail.size += junk.size;
                                            oldInfo.size += junk.size;
                                            isMerge = true;
                                            break findEl;
                                        } else if (oldDetail.pathList != null) {
                                            isMerge = true;
                                            break findEl;
                                        }

                                    }

                                } else  if (!TextUtils.isEmpty(oldDetail.name)
                                        && detail.name != null && !oldDetail.name.equals(detail.name)
                                        && oldGroup.getExpandableContent().stream().noneMatch(d -> detail.name.equals(d.name))) {

                                    // The first detail with a non-empty, different name triggers
                                    // the add, and the stream check keeps out a name that appears
                                    // later in the children. For example, children [a, b] with a
                                    // new name c make c the third child.
                                    getContent().total += junk.size;
                                    oldInfo.size += junk.size;
                                    oldGroup.add(detail);
                                    isMerge = true;
                                    break findEl;
                                }
                            }
                            // An expandable entry whose key matched no detail with a pathList
                            // starts a new detail, with its own name as the first path.
                            if (detail.expandable) {
                                detail.initList();
                                getContent().total += junk.size;
                                oldInfo.size += junk.size;
                                detail.pathList.add(detail.name);
                                oldGroup.add(detail);
                                isMerge = true;
                                break findEl;
                            }
                            // A matching group that takes nothing, such as a non-expandable name
                            // that is already listed, still ends the search as merged. The entry
                            // is then dropped and total is left unchanged.
                            isMerge = true;
                            break findEl;
                        }
                }

                // No matching group: the detail becomes the item's child and the item is appended.
                if (!isMerge) {
                    getContent().total += junk.size;
                    if (detail.expandable) {
                            detail.initList();
                            detail.pathList.add(detail.name);
                    }
                    // The new group gets this detail as its first child, so later entries with the
                    // same key can merge into it.
                    item.add(detail);
                    // Calling super skips this class's single-item add, whose duplicate rules and
                    // total update would otherwise run again on the same group.
                    super.add(item);
                }
            }
        }
    }

    /**
     * Each positional insert adds the item's size to total without any duplicate check.
     */
    @Override
    public void add(CheckableItem<JunkInfo> item, int position) {
        getContent().total += item.getContent().size;
        super.add(item, position);
    }
}
