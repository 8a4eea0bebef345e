/*
 * Builds three list or input dialogs on top of RCBuilderMaterialDialog and wires their callbacks
 * to the injected fields. A picked bookmark or a new-tab request becomes an OpenUrlEvent posted on
 * mEventBus, bookmark edits go through mBookmarkManager, and a download request leaves as an
 * Intent to an activity inside this app. The constructor injects the fields, so each show method
 * relies on that injection having already filled them. Each dialog is shown at once and keeps no
 * state in this object beyond the captured arguments.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * The browser's bookmark dialogs and the dialog for a long-pressed link. Pages picked in them are
 * posted on the event bus as an {@link OpenUrlEvent}, which the open browser window handles.
 */
public class LightningDialogBuilder {

    /**
     * Fields filled by LightningDialogBuilder_MembersInjector.
     */
    BookmarkManager mBookmarkManager;
    PreferenceManager mPreferenceManager;
    /**
     * Dialog item callbacks post to it, and they run when the user taps, on the UI thread.
     */
    Bus mEventBus;

    /**
     * A page to open, in the current tab or in a new one.
     */
    public static class OpenUrlEvent {
        /**
         * Final, set once by the constructor; subscribers only read it.
         */
        public final String url;
        public final boolean inNewTab;

        /**
         * Package-private, so only code in this package creates events; receivers just read the
         * two fields.
         */
        OpenUrlEvent(String url, boolean inNewTab) {
            this.url = url;
            this.inNewTab = inNewTab;
        }
    }

    public LightningDialogBuilder() {
        // Fills mBookmarkManager, mPreferenceManager and mEventBus; the callbacks below
        // dereference them, so the application component must already exist when a builder is
        // created.
        DownloadManagerApplication.getAppComponent().inject(this);
    }

    /**
     * Offers to open the link in a new tab, copy it, or hand it to the download dialog with the
     * page's cookies.
     */
    public void showLongPressLinkDialog(final Activity activity, final String url) {
        // The raw URL is the title, so the user sees exactly which link the three actions apply
        // to.
        RCBuilderMaterialDialog.getBuilder(activity)
                .title(url)
                .items(activity.getString(R.string.br_a_open_new_tab), activity.getString(R.string.br_a_copy_link),
                        activity.getString(R.string.br_a_download_link))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Positions follow the order of the items above: 0 opens a new tab, 1
                        // copies, and every other position downloads.
                        if (position == 0) {
                            mEventBus.post(new OpenUrlEvent(url, true));
                        } else if (position == 1) {
                            // The URL itself is the clip's plain text; "label" is only the clip's
                            // description.
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
                            Utils.showSnackbar(activity, R.string.br_a_link_copied);
                        } else {
                            // setPackage limits resolution to this app's own components, so no
                            // other app can receive the URL and cookies.
                            Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ADD_URL");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("url", url);
                            // CookieManager returns null when it holds no cookies for the URL, and
                            // the extra is then null.
                            intent.putExtra("cookies", CookieManager.getInstance().getCookie(url));
                            intent.putExtra("insideApp", true);
                            activity.startActivity(intent);
                        }
                    }
                })
                .show();
    }

    /**
     * Lists the bookmarks: a tap opens one in the current tab, a long press removes it.
     */
    public void showBookmarksDialog(final Activity activity) {
        // Fetched once; both callbacks index into this same list, and titles are built from it in
        // the same order, so a list position maps to the right bookmark.
        final List<BookmarkManager.Bookmark> bookmarks = mBookmarkManager.getAllBookmarks();
        // With nothing saved, a snackbar replaces an empty dialog.
        if (bookmarks.isEmpty()) {
            Utils.showSnackbar(activity, R.string.br_a_no_bookmarks);
            return;
        }
        List<String> titles = new ArrayList<>();
        for (BookmarkManager.Bookmark bookmark : bookmarks) {
            titles.add(bookmark.getTitle());
        }
        RCBuilderMaterialDialog.getBuilder(activity)
                .title(R.string.br_a_bookmarks)
                .items(titles)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // false: the bookmark replaces the page in the current tab.
                        mEventBus.post(new OpenUrlEvent(bookmarks.get(position).getUrl(), false));
                    }
                })
                .itemsLongCallback(new MaterialDialog.ListLongCallback() {
                    @Override
                    public boolean onLongSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Deleted by URL, then the dialog is closed, because its list and the
                        // captured bookmarks would no longer match the stored ones.
                        mBookmarkManager.deleteBookmark(bookmarks.get(position).getUrl());
                        dialog.dismiss();
                        Utils.showSnackbar(activity, R.string.br_a_bookmark_deleted);
                        return true;
                    }
                })
                .show();
    }

    /**
     * Asks for the bookmark's title (the page title to start with) and saves the page.
     */
    public void showAddBookmarkDialog(final Activity activity, String title, final String url) {
        RCBuilderMaterialDialog.getBuilder(activity)
                .title(R.string.br_a_add_bookmark)
                .input(activity.getString(R.string.br_a_bookmark_title_hint), title, true,
                        new MaterialDialog.InputCallback() {
                            // Called when OK is pressed.
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The input builder allows an empty field, so after trim the title
                                // may be empty; addBookmark returning false shows the "exists"
                                // message instead of "added".
                                boolean added = mBookmarkManager.addBookmark(input.toString().trim(), url);
                                Utils.showSnackbar(activity, added ? R.string.br_a_bookmark_added : R.string.br_a_bookmark_exists);
                            }
                        })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }
}
