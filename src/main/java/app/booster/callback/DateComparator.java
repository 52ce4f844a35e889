/*
 * Orders RecycleDateGroup items by store date, latest first.
 */
package app.booster.callback;

import java.util.Comparator;

import app.model.storage.RecycleDateGroup;
import dordeto.clean.photo.junk.fast.booster.activity.FileRecycleActivity;

public class DateComparator implements Comparator<RecycleDateGroup> {

    public DateComparator(FileRecycleActivity fileRecycleActivity) {
    }

    /**
     * Returns -1 when object1 is later, so a sort puts newer groups ahead. Equal times give 0.
     */
    @Override
    public int compare(RecycleDateGroup object1, RecycleDateGroup object2) {
        if (object1.getStoreDate().after(object2.getStoreDate())) {
            return -1;
        } else if (object1.getStoreDate().before(object2.getStoreDate())) {
            return 1;
        } else {
            return 0;
        }
    }
}
