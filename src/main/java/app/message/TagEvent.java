/*
 * Holds a tag string, set by the constructor and kept as a public field.
 */
package app.message;

public class TagEvent {
    public TagEvent(String tag, int priority) {
        this.tag = tag;
    }

    public String tag;
}
