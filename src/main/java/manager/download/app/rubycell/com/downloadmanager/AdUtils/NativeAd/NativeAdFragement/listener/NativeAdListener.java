package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;

/**
 * Listener of an ad placed in a list row: the row keeps its placeholder image until an ad loads,
 * and subclasses put the loaded ad in place.
 */
public abstract class NativeAdListener extends AdListener {
    protected View layout;
    protected NativeExpressAdView adView;
    protected ImageView imageView;

    public NativeAdListener(View view, NativeExpressAdView nativeExpressAdView) {
        this.layout = view;
        this.adView = nativeExpressAdView;
        this.imageView = (ImageView) view.findViewById(R.id.imgAdSetting);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (!NativeAdsUtils.getInstance().checkIsProVersion()) {
            updateUIWhenAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        adView.setVisibility(View.GONE);
    }

    protected abstract void updateUIWhenAdLoaded();
}
