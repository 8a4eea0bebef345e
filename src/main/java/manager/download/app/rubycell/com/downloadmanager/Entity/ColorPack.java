/*
 * Holds string keys that name the color slots for the toolbar, tabs, floating button, parent and
 * child menu items, settings, sort and list background. Each key's value equals its own field
 * name.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity;

public class ColorPack {

    public static String colorToolBar = "colorToolBar";
    public static String colorTabView = "colorTabView";
    public static String colorFloatButton = "colorFloatButton";
    public static String colorParentLeftMenu = "colorParentLeftMenu";
    public static String colorChildLeftMenu = "colorChildLeftMenu";
    public static String colorSettings = "colorSettings";
    public static String colorSort = "colorSort";
    public static String colorBackgroundListView = "colorBackgroundListView";

}
