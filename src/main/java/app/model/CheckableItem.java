/*
 * Wraps one content value of type T with a checked flag that starts false. The getters and setters
 * read and write the public fields directly, and the group, list and path classes in this package
 * extend it.
 */
package app.model;

public class CheckableItem<T> {
    public CheckableItem() {
    }

    public boolean isCheckStatus() {
        return checked;
    }

    public T content;

    public void setCheckStatus(boolean checked) {
        this.checked = checked;
    }

    public boolean checked = false;

    public  T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
