/*
 * Abstraction over an ad-holding view: its showing state and root view.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd;

import android.view.View;

public interface AdsContainView {
    boolean showing();

    View getRootView();
}
