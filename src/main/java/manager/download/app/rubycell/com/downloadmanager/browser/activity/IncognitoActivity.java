package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.view.Menu;
import android.webkit.CookieManager;

import com.anthonycr.bonsai.Action;
import com.anthonycr.bonsai.Observable;
import com.anthonycr.bonsai.Subscriber;
import com.rubycell.apps.internet.download.manager.R;

/**
 * Incognito browser window, opened from the flow menu. Its tabs keep no cache, storage, form data
 * or history, take no cookies, and are not saved when it closes.
 */
public class IncognitoActivity extends BrowserActivity {

    @Override
    public Observable<Void> updateCookiePreference() {
        return Observable.create(new Action<Void>() {
            @Override
            public void onSubscribe(Subscriber<Void> subscriber) {
                // The cookie store is shared with the normal window, which sets it back when it
                // resumes.
                CookieManager.getInstance().setAcceptCookie(false);
                subscriber.onComplete();
            }
        });
    }

    @Override
    public boolean isIncognito() {
        return true;
    }

    @Override
    public void updateHistory(String title, String url) {
        // No history in incognito.
    }

    @Override
    public void closeActivity() {
        closeDrawers(new Runnable() {
            @Override
            public void run() {
                closeBrowser();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browser, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
