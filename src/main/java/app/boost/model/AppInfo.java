/*
 * Plain data holder whose public fields are filled in by the scanners and flipped by the lists.
 * The class sets no values itself.
 */
package app.boost.model;

/**
 * One app row of the phone boost, battery saver and unused-apps lists.
 */
public class AppInfo {
    public String packageName;
    public String appName;
    /**
     * True when the app registers for BOOT_COMPLETED; such apps start out checked.
     */
    public boolean autostart;
    /**
     * The row's tick. AppGroupAdapter toggles it and the screens read it to act on the user's
     * choice.
     */
    public boolean checked;
    /**
     * Last-used date as shown on the unused-apps list.
     */
    public String lastUsedTime;
}
