/*
 * Callback contract for a flow-menu item: either perform its action or open its related settings.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.listener;

import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemFlowMenu;

public interface FlowMenuListener {
    void doAction(ItemFlowMenu item);
    void openSetting(ItemFlowMenu item);
}
