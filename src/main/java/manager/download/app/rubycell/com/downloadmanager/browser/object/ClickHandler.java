/*
 * Handler whose Context must also be a UIController. Each incoming message has its "url" string
 * read from the message's data Bundle, which Android's getData creates when empty.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import manager.download.app.rubycell.com.downloadmanager.browser.controller.UIController;

/**
 * Handler that receives messages carrying a link url.
 */
public class ClickHandler extends Handler {

    private UIController mBrowserController;

    public ClickHandler(Context context) {
        try {
            // The cast happens once at construction, so a Context that is not a UIController fails
            // here with a message naming it, not later during message handling.
            mBrowserController = (UIController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context + " must implement BrowserController");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String url = bundle.getString("url");
    }

}
