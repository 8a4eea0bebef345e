/*
 * Turns a flow-menu item's integer action code into a call on the hosting BrowserActivity.
 * doAction handles codes 1 to 13, and openSetting handles only codes 5 and 8. Both cast the given
 * Activity to BrowserActivity, so a matched code with any other Activity throws
 * ClassCastException. An unmatched code reaches default and does nothing.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.listener;

import android.app.Activity;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Utils.EmailUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.entity.ItemFlowMenu;

public class FlowMenuAction {
  public void doAction(Activity context, ItemFlowMenu item) {
    switch (item.getAction()) {
      case 1:
        ((BrowserActivity) context).newTab("", true);
        break;
      case 2:
        ((BrowserActivity) context).openIncognito();
        break;
      case 3:
        ((BrowserActivity) context).backToADA();
        break;
      case 4:
        ((BrowserActivity) context).sharePage();
        break;
      case 5:
        ((BrowserActivity) context).openHistory();
        break;
      case 6:
        ((BrowserActivity) context).findInPage();
        break;
      case 7:
        ((BrowserActivity) context).copyLink();
        break;
      case 8:
        ((BrowserActivity) context).openBookmarks();
        break;
      case 9:
        ((BrowserActivity) context).addBookmark();
        break;
      case 10:
        ((BrowserActivity) context).showAboutDialog();
        break;
      case 11:
        ((BrowserActivity) context).openSetting();
        break;
      case 12:
        // Code 12 builds a download-request email whose content is the localized request text, a
        // space, then the current URL. The URL is also passed on its own, and EmailUtils decides
        // whether the email is actually sent.
        String currentUrl = ((BrowserActivity) context).getCurrentUrl();
        String subject = context.getString(R.string.br_email_request_title);
        String content = context.getString(R.string.br_email_request_content) + " " + currentUrl;
        EmailUtils.getInstance(context).sendRequestDownloadEmailIfValidate(subject, content, currentUrl);
        break;

      case 13:
        ((BrowserActivity) context).openDialogRequestProxy();
        break;
      default:
        break;
    }
  }

  /**
   * Reuses codes 5 and 8, which open history and bookmarks in doAction, to open the matching
   * privacy and bookmark settings pages. Every other code is ignored.
   */
  public void openSetting(Activity context, ItemFlowMenu item) {
    switch (item.getAction()) {
      case 5:
        ((BrowserActivity) context).openSettingPrivacy();
        break;
      case 8:
        ((BrowserActivity) context).openSettingBookmark();
        break;
      default:
        break;
    }
  }
}
