/*
 * Mutable entry for one app: display name, package name, a click flag and an int type. Each is a
 * public field with a plain getter and setter, left at Java's default values until set.
 */
package app.model2;

public class AppItem {
    public String appName;
    public String pkgName;
    public boolean click;
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppItem() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
