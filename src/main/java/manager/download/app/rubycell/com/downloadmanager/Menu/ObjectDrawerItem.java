/*
 * Holds one menu entry: an icon and a name fixed at construction, plus a boolean state that starts
 * false and changes only through setState.
 */
package manager.download.app.rubycell.com.downloadmanager.Menu;

import android.graphics.drawable.Drawable;

public class ObjectDrawerItem {
    private Drawable icon;
    private String name;
    private boolean isState;

    public ObjectDrawerItem(Drawable icon, String name) {
        this.icon = icon;
        this.name = name;
        isState = false;
    }
    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean getState() {
        return isState;
    }

    public void setState(boolean isOpen) {
        this.isState = isOpen;
    }
}
