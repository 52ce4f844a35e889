/*
 * Describes one recycled file by its path, a date kept as text and a checked flag. toString joins
 * them behind a fixed prefix: path /a.jpg and date text d give FileRecycle:/a.jpg|d.
 */
package app.model.storage;

public class RecycleFileItem {
    public String filePath;
    public String dateString;
    public boolean checked;

    public String getDateString() {
        return dateString;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "FileRecycle:" + this.filePath + "|" + dateString;
    }
}
