/*
 * Shows a promotional dialog that rotates through three screens on successive calls: a grid of
 * apps with icons and package names, a native ad, and a page that opens in its app or in a
 * browser. The singleton keeps an index into the state list. Each dismissal advances that index,
 * skipping the ad screen for pro users, so the next call shows the next screen. show gives a sale
 * dialog priority when the usage counter allows it. Otherwise showCoolAppsDialog builds the dialog
 * through initMaterialDialog, sets up the screen for the current state, and notifies listeners
 * before showing it. Tablet rotation is locked while the dialog is built and released on
 * dismissal.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdDialog.NativeAdPropertyDialogUtils;
import manager.download.app.rubycell.com.downloadmanager.AdUtils.NativeAd.NativeAdsUtils;
import manager.download.app.rubycell.com.downloadmanager.Adapter.GridBestAppAdapter;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CountNumberUseApp;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class CoolAppDialog {

    private static final String TAG = CoolAppDialog.class.getSimpleName();
    /**
     * The single instance is what carries positionOfCurrentState from one show call to the next.
     */
    private static CoolAppDialog instance;

    private static final int STATE_MORE_APPS = 1;
    private static final int STATE_ADS = 2;
    private static final int STATE_OUR_FAN_PAGE = 3;
    /**
     * Order of the screens in the rotation; nextState walks this list cyclically.
     */
    private static final List<Integer> states = Arrays.asList(
            STATE_MORE_APPS,
            STATE_ADS,
            STATE_OUR_FAN_PAGE);
    /**
     * Index into states of the screen to show next. It starts at 0 (more apps) and only nextState
     * changes it.
     */
    private int positionOfCurrentState = 0;

    /**
     * icons, names and packageNames are parallel lists: entry i of each describes the same grid
     * item, so they must keep the same length and order.
     */
    private static final List<Integer> icons = Arrays.asList(
            R.drawable.icon_pianist,
            R.drawable.icon_guitar,
            R.drawable.icon_violin,
            R.drawable.icon_kid_piano,
            R.drawable.icon_bunnny_jump,
            R.drawable.icon_kid_coloring);

    private static final List<String> names = Arrays.asList("Piano+",
            "Guitar+",
            "Violin Magical Bow",
            "Fun Piano for Kids",
            "Bunny Jump WoW !!!",
            "Colorgrid");

    private static final List<String> packageNames = Arrays.asList("com.rubycell.pianisthd",
            "com.rubycell.perfectguitar",
            "com.rubycell.violin",
            "com.rubycell.newyearpiano",
            "com.rubycell.game.bunnyjump.wow",
            "com.rubycell.colorgridpro");

    private CoolAppDialog() {
    }

    /**
     * Builds one grid item per icon, pairing it with the name and package name at the same index.
     * The loop is bounded by icons.size(), so a shorter names or packageNames list would throw
     * IndexOutOfBoundsException.
     */
    private void addDataToGridBestApps(Activity activity, final MaterialDialog dialog) {
        GridView grBestApps = (GridView) dialog.findViewById(R.id.gridBestApps);
        List<GridBestAppAdapter.GridBestAdapterItem> list = new ArrayList<>();
        GridBestAppAdapter.GridBestAdapterItem item;
        for (int i = 0; i < icons.size(); i++) {
            item = new GridBestAppAdapter.GridBestAdapterItem();
            item.icon = icons.get(i);
            item.text = names.get(i);
            item.packageName = packageNames.get(i);
            list.add(item);
        }
        GridBestAppAdapter adapter = new GridBestAppAdapter(activity, list);
        grBestApps.setAdapter(adapter);
    }

    /**
     * Hides this dialog's rltContainer. Any failure while setting up the ad is swallowed so the dialog can still be shown.
     */
    private void caseAds(final Activity activity, final MaterialDialog dialog) {
        try {
            dialog.findViewById(R.id.rltContainer).setVisibility(View.GONE);
            NativeAdsUtils.getInstance().setupAdNativePropertyDialog(dialog.getCustomView(), activity);
        } catch (Exception e) {
        }
    }

    /**
     * Sizes the screen as a square: the dialog window and the image both get the side from
     * fitSizeShow, for example 972 px on a 1080 x 1920 portrait display.
     */
    private void caseFanPage(final Activity activity, final MaterialDialog dialog) {
        View view = dialog.getCustomView();
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        ImageView imgFanPage = (ImageView) view.findViewById(R.id.imgFanPage);
        // Uses this layout's container, which opens the page on click.
        RelativeLayout rltContainer = (RelativeLayout) dialog.findViewById(R.id.rltContainer);
        int fitSize = fitSizeShow(activity);
        dialog.getWindow().setLayout(fitSize, fitSize);
        imgFanPage.getLayoutParams().height = fitSize;
        imgFanPage.getLayoutParams().width = fitSize;
        imgFanPage.requestLayout();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rltContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-or-web target is resolved on each click rather than once at setup.
                activity.startActivity(getOpenFacebookIntent(activity));
            }
        });
    }

    /**
     * Wires the more-apps screen: store search image, close button, grid content, and the detail
     * text colour from the active colour manager.
     */
    private void caseMoreApp(Activity activity, MaterialDialog dialog) {
        setGoogleImageClickListener(activity, dialog);
        setCloseButtonListener(dialog);
        addDataToGridBestApps(activity, dialog);
        View txtAllApps = dialog.findViewById(R.id.txtAllApps);
        ColorUtils.getInstance(activity).getColorManager().setDetailTextColor(txtAllApps, activity);
    }

    /**
     * Returns the side length of the square dialog, computed from the display's pixel size.
     */
    private int fitSizeShow(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int hPixel = displayMetrics.heightPixels;
        int wPixel = displayMetrics.widthPixels;

        // Keeps the screen height when it is below half of the width
        int showSize = hPixel;
        // Portrait 1080 x 1920: the height exceeds the width, so 1080 x 0.9 = 972. Landscape 1920
        // x 1080: 1080 is at least 960 but not above 1920, so 1920 / 2 = 960. Wide 2400 x 1000:
        // 1000 is below 1200, so 1000 is kept.
        if (hPixel >= wPixel / 2) {
            if (hPixel > wPixel) {
                hPixel = (int) (wPixel * 0.9f);
                showSize = hPixel;
            } else {
                showSize = wPixel / 2;
            }
        }
        return showSize;
    }

    /**
     * Creates the instance on first call; later calls return the same object along with its
     * rotation position.
     */
    public static CoolAppDialog getInstance() {
        if (instance == null) {
            instance = new CoolAppDialog();
        }
        return instance;
    }

    /**
     * getPackageInfo throws when the package is not installed, so reaching the first return means
     * the app is present and its page URI is used. Any exception falls back to the web URL.
     */
    private Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePublisher")); //catches and opens a url to the desired page
        }
    }

    /**
     * Common builder for every screen. Rotation is locked here and released only in the dismiss
     * listener. That listener also removes the property-dialog native ad and advances the
     * rotation, so a dialog closed by any means moves to the next screen.
     */
    private MaterialDialog.Builder initMaterialDialog(final Activity activity) {
        LockRotateUtils.getInstance(activity).lockRotateForTablet();
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(activity)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((NativeAdPropertyDialogUtils) NativeAdDialogUtils.getSharedPropertyDialogInstance())
                                .reMoveNativeAdDialog(activity);
                        LockRotateUtils.getInstance(activity).removeOrientationRestrictionForTablet();
                        nextState();
                    }
                });
        // The colour manager returns the builder to use, so its result replaces the local one.
        builder = ColorUtils.getInstance(activity).getColorManager()
                .setColorForMaterialDialog(builder, activity);
        return builder;
    }

    /**
     * Moves cyclically, wrapping from the last index back to 0. Landing on the ad screen for a pro
     * user recurses once more. For example, from more apps (0) the index goes to 1, the ad screen,
     * and then on to 2, the fan page. The recursion stops there because no other state is the ad
     * screen.
     */
    private void nextState() {
        positionOfCurrentState++;
        if (positionOfCurrentState >= states.size()) {
            positionOfCurrentState = 0;
        }
        if (states.get(positionOfCurrentState) == STATE_ADS
                && SharedUserSubscriptionInfo.getSharedInstance().isProVersion()){
            nextState();
        }
    }

    private void setCloseButtonListener(final MaterialDialog dialog) {
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Used only for the ad screen; attaches the m_dialog_cool_apps layout and builds the dialog.
     */
    private MaterialDialog setDialogView(MaterialDialog.Builder builder) {
        MaterialDialog dialog = builder
                .customView(R.layout.m_dialog_cool_apps, false)
                .build();
        return dialog;
    }

    /**
     * Opens a store search through the market URI. If no activity handles it, the
     * ActivityNotFoundException branch retries with the https store URL; any other exception from
     * the first attempt is ignored.
     */
    private void setGoogleImageClickListener(final Activity activity, MaterialDialog dialog) {
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgGoPlayStore);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://search?q=pub:ExamplePublisher")));
                } catch (ActivityNotFoundException anfe) {
                    Log.e(TAG, "Exception 1: " + anfe);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/search?q=pub:ExamplePublisher")));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the screen for the current state without changing that state; the state moves on only
     * when the dialog is dismissed. Each case builds the dialog before calling its setup method,
     * because the setup methods look up views in the built dialog.
     */
    private void showCoolAppsDialog(final Activity activity) {

        MaterialDialog.Builder builder = initMaterialDialog(activity);
        MaterialDialog dialog = null;

        int state = states.get(positionOfCurrentState);
        switch (state) {
            case STATE_MORE_APPS:
                builder.customView(R.layout.dialog_rubycell_best_app, false);
                dialog = builder.build();
                caseMoreApp(activity, dialog);
                break;
            case STATE_ADS:
                // Only the ad screen gets a title and a close action; the other two screens wire a
                // btnClose from their own layouts.
                builder.title(R.string.navigator_child_cool_app)
                        .negativeText(R.string.action_close);
                dialog = setDialogView(builder);
                caseAds(activity, dialog);
                break;
            case STATE_OUR_FAN_PAGE:
                builder.customView(R.layout.m_dialog_fanpage, false);
                dialog = builder.build();
                caseFanPage(activity, dialog);
                break;
        }

        // dialog stays null only for a state outside the three cases. ShowingDialogSubject
        // listeners are notified before the dialog appears.
        if (dialog != null){
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        }
    }

    /**
     * When reachConditionsSale is true and checkShowDialogSaleFromTriggerAdInDay is false, the
     * sale dialog replaces the rotating one. The rotation does not advance in that case, because
     * no cool-app dialog gets dismissed.
     */
    public void show(final Activity activity, CountNumberUseApp countNumberUseApp) {
        if (countNumberUseApp.reachConditionsSale()
                && !countNumberUseApp.checkShowDialogSaleFromTriggerAdInDay()){
            countNumberUseApp.showDialogSaleFromTriggerAd();
        } else {
            showCoolAppsDialog(activity);
        }
    }
}
