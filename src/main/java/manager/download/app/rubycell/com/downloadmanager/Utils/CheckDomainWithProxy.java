/*
 * Matches a URL against the saved proxy-and-domain list. For each match, it routes WebView traffic
 * through that entry's host and port with NetCipher's WebkitProxy. Matching is a plain substring
 * test of the entry's host name against the URL.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;

import info.guardianproject.netcipher.web.WebkitProxy;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.object.ProxyList;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class CheckDomainWithProxy {
    Context context;
    SettingManager settingManager;

    public CheckDomainWithProxy(Context context) {
        this.context = context;
        settingManager = SettingManager.getInstance(context);
    }

    /**
     * Exceptions from setProxy are printed and swallowed, so callers never see a failure.
     */
    private void checkDomainAndSetProxy(String strUrl, ProxyList proxyList) {
        if (strUrl.contains(proxyList.getHostName())) {
            try {
                WebkitProxy.setProxy(DownloadManagerApplication.class.getName(), context.getApplicationContext(), null, proxyList.getHost(), proxyList.getPort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every matching entry calls setProxy in list order, so with several matches the last one is
     * applied last.
     */
    public void checkDomainProxy(String strUrl) {
        if (settingManager.getListProxyAndDomain() != null) {
            List<ProxyList> listDomain = settingManager.getListProxyAndDomain();
            for (int i = 0; i < listDomain.size(); i++) {
                checkDomainAndSetProxy(strUrl, listDomain.get(i));
            }
        }
    }

    public boolean isDomainProxy(String strUrl) {
        boolean result = false;
        if (settingManager.getListProxyAndDomain() != null) {
            List<ProxyList> listDomain = settingManager.getListProxyAndDomain();
            for (int i = 0; i < listDomain.size(); i++) {

                // Any match sets the result, yet the loop still visits every entry. A host name of
                // "abc" matches any URL that contains that text anywhere.
                if (strUrl.contains(listDomain.get(i).getHostName())) {
                    result = true;
                }

            }
        }
        return result;
    }
}
