/*
 * Groups recycled file entries under one Calendar date with a group-level checked flag. setChecked
 * stores only that flag and does not change the checked state of the items in fileContent.
 */
package app.model.storage;

import java.util.Calendar;
import java.util.List;

public class RecycleDateGroup {
    public Calendar storeDate;
    public boolean checked = false;
    public List<RecycleFileItem> fileContent;

    public List<RecycleFileItem> getFileContent() {
        return fileContent;
    }

    public Calendar getStoreDate() {
        return storeDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFileContent(List<RecycleFileItem> fileContent) {
        this.fileContent = fileContent;
    }

    public void setStoreDate(Calendar storeDate) {
        this.storeDate = storeDate;
    }
}
