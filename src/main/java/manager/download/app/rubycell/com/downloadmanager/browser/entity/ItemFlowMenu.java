package manager.download.app.rubycell.com.downloadmanager.browser.entity;

/**
 * One row of the browser's flow menu: its title, its type and the action code that
 * FlowMenuAction runs for it.
 */
public class ItemFlowMenu {

    /**
     * Rows of this type also have a settings button (history and bookmarks).
     */
    public static final int TYPE_WITH_SETTING = 1;

    private final String title;
    private final int type;
    private int action;

    public ItemFlowMenu(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
