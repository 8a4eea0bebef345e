/*
 * A RelativeLayout that, from whichever constructor is used, inflates the m_item_download_with_ad
 * layout and adds it as a child.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rubycell.apps.internet.download.manager.R;

public class ItemAdsView extends RelativeLayout {
    public ItemAdsView(Context context) {
        super(context);
        initView();
    }

    public ItemAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout's own root params, so addView gives the
        // child default wrap-content params.
        addView(RelativeLayout.inflate(getContext(), R.layout.m_item_download_with_ad, null));
    }


}
