package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.content.Context;
import android.net.Uri;

import com.rubycell.apps.internet.download.manager.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Singleton;

import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;

/**
 * Tells whether a request goes to an ad server, from the list of ad hosts in the resources
 * (R.array.br_ad_hosts). A host is blocked when it or one of its parent domains is listed, and
 * only while ad blocking is on in the browser settings.
 */
@Singleton
public class AdBlock {

    PreferenceManager mPreferenceManager;

    private final Set<String> mBlockedHosts = new HashSet<>();

    public AdBlock(Context context) {
        Collections.addAll(mBlockedHosts, context.getResources().getStringArray(R.array.br_ad_hosts));
    }

    public boolean isAd(String url) {
        if (url == null || !mPreferenceManager.getAdBlockEnabled()) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        // ads.example.com is checked as ads.example.com, then example.com.
        while (host.indexOf('.') > 0) {
            if (mBlockedHosts.contains(host)) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }
}
