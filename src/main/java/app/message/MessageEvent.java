/*
 * Carries one JunkInfo together with an integer priority; both fields are public, and the JunkInfo
 * can also be read through getMessage.
 */
package app.message;

import app.model.JunkInfo;

public class MessageEvent {
    public JunkInfo message;
    public int priority;

    public MessageEvent(JunkInfo message, int priority) {
        this.message = message;
        this.priority = priority;
    }

    public JunkInfo getMessage() {
        return message;
    }
}
