/*
 * Drives the browser's address bar. One object handles the SearchView's key, editor-action, focus,
 * touch and pre-focus events and turns them into searches, URL display or a page refresh, through
 * the BrowserActivity and the current tab from TabsManager. Both submit paths hide the keyboard,
 * search the text as typed, then ask the current tab to take focus. Gaining focus swaps the
 * right-hand icon to the clear icon and stores it in mIcon, and onTouch uses mIcon's width to size
 * the tap zone.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity.listener;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.BrowserActivity;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.TabsManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;
import manager.download.app.rubycell.com.downloadmanager.browser.view.SearchView;

public class BrowserSearchListener implements View.OnKeyListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener, View.OnTouchListener, SearchView.PreFocusListener {

    private SearchView mSearch;
    private BrowserActivity activity;
    private TabsManager mTabsManager;
    /**
     * Starts as the search icon. The first focus gain replaces it with the clear icon, and nothing
     * in this listener sets it back.
     */
    private Drawable mIcon;
    private Drawable mClearIcon;

    public BrowserSearchListener(SearchView searchView, BrowserActivity activity, TabsManager tabsManager,
                                 Drawable searchEditTextIcon, Drawable clearEditTextIcon) {
        this.mSearch = searchView;
        this.activity = activity;
        this.mTabsManager = tabsManager;
        this.mIcon = searchEditTextIcon;
        this.mClearIcon = clearEditTextIcon;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The listed IME actions fall through to the shared break and are submitted. Any other
        // action is submitted only when it carries an Enter key event, such as a hardware Enter
        // reported with an unspecified action.
        switch (actionId) {
            // Keyboard go button
            case EditorInfo.IME_ACTION_GO:
                // Keyboard DONE button
            case EditorInfo.IME_ACTION_DONE:
                // Navigation (arrow) button
            case EditorInfo.IME_ACTION_NEXT:
                // Keyboard send button
            case EditorInfo.IME_ACTION_SEND:
                // Keyboard search button
            case EditorInfo.IME_ACTION_SEARCH:
                break;
            default:
                // If we aren't dealing with the above cases or the Enter key, don't
                // handle the event.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
        }
        // Submit path: hide the keyboard, search the field's text, then give focus to the current
        // tab if one exists.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        activity.searchTheWeb(mSearch.getText().toString());
        LightningView currentView = mTabsManager.getCurrentTab();
        if (currentView != null) {
            currentView.requestFocus();
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Get the TabWeb that we're looking at
        LightningView currentView = mTabsManager.getCurrentTab();
        if (currentView != null) {
            // On focus loss, the page counts as loading while its progress is below 100, and the
            // bar shows the tab's URL again.
            if (!hasFocus) {
                // It lost focus, update the loading state and show the url
                activity.setIsLoading(currentView.getProgress() < 100);
                activity.updateUrl(currentView.getUrl(), true);
            } else {
                // It gained focus, populate the text field with the url
                // and select the text
                String url = currentView.getUrl();
                if (url.startsWith("file://")) {
                    mSearch.setText("");
                } else {
                    mSearch.setText(url);
                }
                ((SearchView) v).selectAll();

                // Show the clear native search button
                mIcon = mClearIcon;
                // The clear icon is shown on the right and also kept in mIcon, so the touch zone
                // in onTouch follows its width.
                mSearch.setCompoundDrawables(null, null, mClearIcon, null);
            }
        }
        // This runs even when there is no current tab, so the keyboard is hidden on every focus
        // loss.
        if (!hasFocus) {
            // These lines of code are used to close the keyboard when we
            // click away from the search box
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter submits the same way as onEditorAction and consumes the event. Every other key
        // returns false and is left to the view.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                activity.searchTheWeb(mSearch.getText().toString());
                LightningView currentView = mTabsManager.getCurrentTab();
                if (currentView != null) {
                    currentView.requestFocus();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPreFocus() {
        LightningView currentView = mTabsManager.getCurrentTab();

        if (currentView == null) {
            return;
        }

        String url = currentView.getUrl();

        // A URL that UrlUtils counts as special is shown as an empty field, so the user starts
        // typing from blank.
        if (UrlUtils.isSpecialUrl(url)) {
            mSearch.setText("");
        } else {
            mSearch.setText(url);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right compound drawable. Without one there is no button zone, and the
        // touch goes on to normal text handling.
        if (mSearch.getCompoundDrawables()[2] == null) {
            return false;
        }
        // Touch on the right-hand icon clears the text or refreshes/stops the page
        if (event.getX() > mSearch.getWidth() - mSearch.getPaddingRight()
                - mIcon.getIntrinsicWidth()) {
            // Reaching this line means x is past width minus right padding minus mIcon's width.
            // With width 600, padding 16 and a 48-wide icon, that is any x above 536. Every event
            // in the zone is consumed, but only the release acts: it clears the text while the
            // field has focus, otherwise it asks the activity to refresh or stop.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mSearch.hasFocus()) {
                    mSearch.setText("");
                } else {
                    activity.refreshOrStop();
                }
            }
            return true;
        }
        return false;
    }
}
