/*
 * Places a loaded native express ad into an item's layout. The inherited load hook first checks
 * whether native ads should be shown. If so, it moves the ad view into the item's primary
 * container, sizes it to the layout's width and 80 dp tall, shows it and hides the image view.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdFragement.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConvertUtils;

public class ItemNativeAdListener extends NativeAdListener {

    public ItemNativeAdListener(View view, NativeExpressAdView nativeExpressAdView) {
        super(view, nativeExpressAdView);
    }

    @Override
    protected void updateUIWhenAdLoaded() {
        if (NativeAdFragmentUtils.getInstance().checkNeedShowNativeAds()) {
            RelativeLayout primary = (RelativeLayout) layout.findViewById(R.id.primary);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getWidth(), (int) ConvertUtils.convertDpToPixel(80, DownloadManagerApplication.getAppContext()));
            // Android gives a view only one parent, and addView throws if the view is still
            // attached, so the ad is first detached from any earlier container.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            primary.addView(adView, params);
            adView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
