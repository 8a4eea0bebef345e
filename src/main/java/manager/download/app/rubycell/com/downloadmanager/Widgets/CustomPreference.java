/*
 * A settings-screen preference whose row is one inflated custom_preference layout, which
 * NativeAdsUtils then fills with a native ad.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;

public class CustomPreference extends Preference {
    private View layout;
    private Context context;
    private int layoutId = R.layout.custom_preference;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The layout is inflated only once, and later calls return the same view; the view built
        // by super.onCreateView is discarded.
        if (null == layout) {
            super.onCreateView(parent);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = mInflater.inflate(layoutId, parent, false);
            // The ad setup is posted to a Handler on the current thread, so it runs in a later
            // message, after this method has returned the layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdsUtils.getInstance().setupSettingNativeAd(context, layout);
                }
            }, 1);
        }
        return layout;
    }
}
