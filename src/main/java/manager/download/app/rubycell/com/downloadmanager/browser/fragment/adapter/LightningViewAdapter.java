/*
 * Builds the tab strip rows of the browser, either vertical drawer rows on tablets or horizontal
 * trapezoid tabs otherwise, with the row count and tab data read from the fragment's tabs manager
 * on each call. The constructor fixes the layout and prepares backgrounds for that mode once.
 * onBindViewHolder styles each row as foreground or background tab, optionally recolors the
 * toolbar, and asks the holder to show or hide a native ad slot. The desaturation paint is created
 * lazily and reused across binds.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.browser.ItemNativeAdBrowser;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.fragment.TabsFragment;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.DrawableUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.ThemeUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.browser.view.LightningView;

public class LightningViewAdapter extends RecyclerView.Adapter<LightningViewHolder> {

    /**
     * Saturation factor for background-tab favicons: 0 is grayscale, 1 leaves colors unchanged.
     */
    private static final float DESATURATED = 0.5f;
    private static final String TAG = "LightningViewAdapter";
    private final int mLayoutResourceId;
    private final boolean mDrawerTabs;
    private final Bitmap mForegroundTabBitmap;
    private final Drawable mBackgroundTabDrawable;
    private final Drawable mForegroundTabDrawable;

    private TabsFragment fragment;

    private Paint mPaint;
    private ColorMatrix mColorMatrix;
    private ColorFilter mFilter;

    public LightningViewAdapter(boolean isTabletView, TabsFragment fragment) {
        this.fragment = fragment;
        // The tablet flag picks both the row layout and mDrawerTabs, so
        // needPlaceNativeAdAtPosition's layout check is true only in tablet mode.
        mLayoutResourceId = isTabletView ? R.layout.br_tab_list_item
                : R.layout.br_tab_list_item_horizontal;
        mDrawerTabs = isTabletView;
        if (isTabletView) {
            mBackgroundTabDrawable = null;
            mForegroundTabBitmap = null;
            // create tab selected view
            this.mForegroundTabDrawable = ThemeUtils.getSelectedBackground(fragment.getContext(), fragment.isDarkTheme());

            // Ads are preloaded only for non-pro users, posted to the main looper so loading
            // starts after the constructor returns.
            if (!SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ItemNativeAdBrowser.getInstance().loadAds(true);
                    }
                });
            }

        } else {
            // Darken the color slightly
            int backgroundColor = Utils.mixTwoColors(ThemeUtils.getPrimaryColor(fragment.getContext()), Color.BLACK, 0.75f);
            // Both trapezoids are 175 by 30 dp and are drawn once here. Every bind reuses the
            // background drawable and wraps the foreground bitmap.
            Bitmap temp = Bitmap.createBitmap(Utils.dpToPx(175), Utils.dpToPx(30), Bitmap.Config.ARGB_8888);
            Utils.drawTrapezoid(new Canvas(temp), backgroundColor, true);
            mBackgroundTabDrawable = new BitmapDrawable(fragment.getResources(), temp);
            int color = ThemeUtils.getPrimaryColor(fragment.getContext());
            mForegroundTabBitmap = Bitmap.createBitmap(Utils.dpToPx(175), Utils.dpToPx(30), Bitmap.Config.ARGB_8888);
            Utils.drawTrapezoid(new Canvas(mForegroundTabBitmap), color, false);
            this.mForegroundTabDrawable = null;
        }
    }

    /**
     * Returns a new ARGB_8888 copy at the source's size, drawn through a saturation-0.5 filter, so
     * the source bitmap is left unchanged. A new bitmap is allocated on every call.
     */
    private Bitmap getDesaturatedBitmap(Bitmap bitmap) {
        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        // The paint, matrix and filter are built together on first use and then shared by later
        // calls.
        if (mColorMatrix == null || mFilter == null || mPaint == null) {
            mPaint = new Paint();
            mColorMatrix = new ColorMatrix();
            mColorMatrix.setSaturation(DESATURATED);
            mFilter = new ColorMatrixColorFilter(mColorMatrix);
            mPaint.setColorFilter(mFilter);
        }
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        return ret;
    }

    /**
     * An ad is placed only for non-pro users in tablet layout. With 1 tab it goes on that row,
     * with 2 tabs on position 1, and with 3 or more on position 2. For example, 5 tabs put it on
     * the third row only.
     */
    private boolean needPlaceNativeAdAtPosition(int position) {
        boolean isProVersion = NativeAdsUtils.getInstance().checkIsProVersion();
        int tabCount = fragment.getTabsManager().size();
        return  !isProVersion &&
                (mLayoutResourceId == R.layout.br_tab_list_item) &&
                (tabCount == 1
                        || (tabCount == 2 && position ==  1)
                        || (tabCount >= 3 && position == 2));
    }

    @Override
    public int getItemCount() {
        return fragment.getTabsManager().size();
    }

    @Override
    public void onBindViewHolder(LightningViewHolder holder, int position) {
        String posString = "onBindViewHolder: Position:" + position;

        // The tag is written before the null check, so the close button keeps the current position
        // even when the tab lookup fails.
        holder.exitButton.setTag(position);
        // Skips the pressed/ripple transition a recycled close button may still be showing from
        // its previous row.
        ViewCompat.jumpDrawablesToCurrentState(holder.exitButton);

        final LightningView tabAtPosition = fragment.getTabsManager().getTabAtPosition(position);
        // With no tab at this position, none of the row's views are updated.
        if (tabAtPosition == null) {
            return;
        }
        holder.txtTitle.setText(tabAtPosition.getTitle());
        Bitmap favicon = tabAtPosition.getFavicon();
        if (tabAtPosition.isForegroundTab()) {
            TextViewCompat.setTextAppearance(holder.txtTitle, R.style.boldText);
            Drawable selected;
            if (!mDrawerTabs) {
                // A fresh drawable wraps the shared foreground bitmap on each bind, so a tint
                // applied here belongs only to this drawable. SRC_IN keeps the trapezoid's alpha
                // shape and replaces its color with the UI color.
                selected = new BitmapDrawable(fragment.getResources(), mForegroundTabBitmap);
                if (!fragment.isIncognito()) {//only color bitmap
                    if (fragment.isColorMode()) {
                        selected.setColorFilter(fragment.getUiController().getUiColor(), PorterDuff.Mode.SRC_IN);
                    }
                }
            } else {
                selected = mForegroundTabDrawable;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layout.setBackground(selected);
            } else {
                holder.layout.setBackgroundDrawable(selected);
            }
            if (!fragment.isIncognito()) {
                if (fragment.isColorMode()) {
                    // In color mode outside incognito, phones always recolor the toolbar from the
                    // favicon and tab background. Tablets do so only when the fragment is the tool
                    // tab.
                    if (LockRotateUtils.getInstance(fragment.getActivity()).isTablet()) {
                        if (fragment.isToolTab()) {
                            fragment.getUiController().changeToolbarBackground(favicon, selected);
                        }
                    }else {
                        fragment.getUiController().changeToolbarBackground(favicon, selected);
                    }
                }
            }


            TextViewCompat.setTextAppearance(holder.txtTitle, R.style.boldText);
            if (!mDrawerTabs) {
                DrawableUtils.setBackground(holder.layout, selected);
            }
            // Only the foreground tab shows its favicon unmodified. Other tabs get a desaturated
            // copy below.
            holder.favicon.setImageBitmap(favicon);
        } else {
            TextViewCompat.setTextAppearance(holder.txtTitle, R.style.normalText);
            if (!mDrawerTabs) {
                DrawableUtils.setBackground(holder.layout, mBackgroundTabDrawable);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layout.setBackground(mBackgroundTabDrawable);
            } else {
                holder.layout.setBackgroundDrawable(mBackgroundTabDrawable);
            }
            holder.favicon.setImageBitmap(getDesaturatedBitmap(favicon));
        }

        // The ad slot is hidden explicitly in the else branch because holders are recycled and may
        // still show an ad from an earlier position.
        if (needPlaceNativeAdAtPosition(position)) {
            holder.showAds();
        } else {
            holder.setNativeAdInvisible();
        }

    }

    @Override
    public LightningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is the one chosen in the constructor. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutResourceId, parent, false);
        return new LightningViewHolder(v, fragment);
    }

}
