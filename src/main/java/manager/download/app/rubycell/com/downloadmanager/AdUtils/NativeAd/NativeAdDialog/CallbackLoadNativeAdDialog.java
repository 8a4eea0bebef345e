/*
 * Callback that receives a native dialog ad wrapper when it loads or fails.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog;

public interface CallbackLoadNativeAdDialog {
    void execute(NativeAdsExpressDialogWrapper nativeAdd);
}
