/*
 * Built like ItemAdsView: each constructor inflates m_item_download_with_ad and adds it as a
 * child.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rubycell.apps.internet.download.manager.R;

public class ItemAdsViewLarge extends RelativeLayout {
    public ItemAdsViewLarge(Context context) {
        super(context);
        initView();
    }

    public ItemAdsViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemAdsViewLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // With a null root the inflated view loses its XML layout params; addView then applies
        // default wrap-content params.
        addView(RelativeLayout.inflate(getContext(), R.layout.m_item_download_with_ad, null));
    }


}
