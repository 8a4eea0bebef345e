/*
 * Holds the views of one tab row and sends row taps, close-button taps and long presses to the
 * fragment's UI controller, using the holder's current adapter position. It also shows or hides
 * the row's ad container: showing fills it on a posted main-looper task and makes the banner image
 * open the app's store page.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.fragment.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.browser.ItemNativeAdBrowser;
import manager.download.app.rubycell.com.downloadmanager.browser.fragment.TabsFragment;

class LightningViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = LightningViewHolder.class.getSimpleName();

    final TextView txtTitle; //for tab
    final ImageView favicon;
    final ImageView exit;
    final LinearLayout layout;
    private RelativeLayout lnAdView;
    private ImageView imgBanner;
    final FrameLayout exitButton;

    private TabsFragment fragment;

    LightningViewHolder(View itemView, TabsFragment fm) {
        super(itemView);
        this.fragment = fm;

        txtTitle = itemView.findViewById(R.id.textTab);
        favicon = itemView.findViewById(R.id.faviconTab);
        exit = itemView.findViewById(R.id.deleteButton);
        layout = itemView.findViewById(R.id.tab_item_background);
        lnAdView = itemView.findViewById(R.id.lnAdView);
        imgBanner = itemView.findViewById(R.id.imgBanner);
        exitButton = itemView.findViewById(R.id.deleteAction);

        //set color for drawable
        exit.setColorFilter(fm.getIconColor(), PorterDuff.Mode.SRC_IN);

        // set the layout's content description so screen readers read it out
        exitButton.setContentDescription("delete action");
        txtTitle.setContentDescription("tab");

        //set click listener
        exitButton.setOnClickListener(this);
        layout.setOnClickListener(this);
        // Taps and long presses are handled on the background layout, so the close button's frame
        // handles only its own taps.
        layout.setOnLongClickListener(this);
    }


    private void setClickListenerForAd() {
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a market: URI for this app's own package. Any exception, such as no
                    // activity handling that scheme, is caught and ignored.
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" +
                                    fragment.getContext().getPackageName())));
                } catch (Exception ex) {
                    String s = TAG;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == exitButton) {
            // getAdapterPosition gives the row's current position rather than the one it was bound
            // at. It can be RecyclerView.NO_POSITION while the row is being removed.
            fragment.getUiController().tabCloseClicked(getAdapterPosition());
        } else if (view == layout) {
            fragment.getUiController().tabClicked(getAdapterPosition());

        }
    }

    @Override
    public boolean onLongClick(View view) {
        fragment.getUiController().showCloseDialog(getAdapterPosition());
        // Returning true consumes the long press, so a normal click is not also delivered to the
        // layout.
        return true;
    }

    void setNativeAdInvisible() {
        lnAdView.setVisibility(View.GONE);
    }

    void showAds() {
        // The container becomes visible at once, while the ad content is inserted on a later
        // main-looper pass after the current bind finishes.
        lnAdView.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String s = TAG;
                ItemNativeAdBrowser.getInstance().showAds(lnAdView);
            }
        });

        // The banner listener is set again on every showAds call, replacing the previous one.
        setClickListenerForAd();
    }
}
