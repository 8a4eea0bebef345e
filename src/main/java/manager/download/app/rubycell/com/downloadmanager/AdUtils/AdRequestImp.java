/*
 * Lazily builds one shared ad request under a class-level lock and returns that same instance to
 * every caller, including the native ad loaders.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils;

import com.google.android.gms.ads.AdRequest;

public class AdRequestImp {

    private static AdRequest adRequestInstance;

    private AdRequestImp() {
    }

    public static AdRequest getSharedInstance() {
        synchronized (AdRequestImp.class) {
            if (adRequestInstance == null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                // Each of the three IDs is registered as a test device on the shared request.
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                builder.addTestDevice("36C15AE2E01DA49716D2E32453E5C60D");
                builder.addTestDevice("8C0D90BCEC679FF939DD8E078B1F124C");
                adRequestInstance = builder.build();
            }
            return adRequestInstance;
        }
    }
}
