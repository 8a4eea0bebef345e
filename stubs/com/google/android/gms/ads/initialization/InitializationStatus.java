// Stand-in for the Google Mobile Ads SDK (not served): the status passed to
// OnInitializationCompleteListener. No ad adapters exist here, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
