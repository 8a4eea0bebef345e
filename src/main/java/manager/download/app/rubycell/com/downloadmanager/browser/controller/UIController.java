package manager.download.app.rubycell.com.downloadmanager.browser.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.TabsManager;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;

/**
 * What the browser window offers to its tabs and to the tab list: tab commands, the address bar
 * and the toolbar colour.
 */
public interface UIController {

    /**
     * The colour the toolbar currently has in colour mode.
     */
    int getUiColor();

    /**
     * Colours the toolbar (and the given tab background, when there is one) after the site's icon.
     */
    void changeToolbarBackground(Bitmap favicon, Drawable tabBackground);

    TabsManager getTabModel();

    void tabClicked(int position);

    void tabCloseClicked(int position);

    void showCloseDialog(int position);

    /**
     * A tab's title, icon or address changed.
     */
    void tabChanged(LightningView tab);

    /**
     * Shows the address of the foreground tab in the address bar, unless the user is editing it.
     */
    void updateUrl(String url, boolean shortUrl);

    void updateProgress(int progress);

    /**
     * A page finished loading its title; a normal window records it in the history.
     */
    void updateHistory(String title, String url);
}
