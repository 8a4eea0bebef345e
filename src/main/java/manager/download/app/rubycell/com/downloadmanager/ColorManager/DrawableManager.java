/*
 * Caches icon Drawables by resource id in one shared instance and tints them for the current
 * theme. getsInstance creates the single object on first use. getDrawable then loads each id once
 * and hands out the same Drawable afterwards, so a colour filter set by setColorAllIcon,
 * setColorForSomeIcon or setColorForDrawable changes that icon everywhere it is held. The fill
 * colour comes from the ColorManager returned by ColorUtils.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.rubycell.apps.internet.download.manager.R;

import java.util.HashMap;

public class DrawableManager {
    private Context context;
    /**
     * Maps each resource id to its loaded Drawable; entries are never removed.
     */
    private HashMap<Integer, Drawable> drawables = new HashMap<>();
    private static DrawableManager sInstance;
    /**
     * Position decides the tint in applyColor: indexes 0 to 6 get white, and the rest get the
     * theme colour. Ids listed twice are filtered twice on the same cached drawable.
     */
    int[] resIds = {R.drawable.ic_qrcode, R.drawable.na_ic_webpage, R.drawable.na_ic_sort, R.drawable.na_ic_menu_white, R.drawable.na_ic_no_check, R.drawable.na_ic_delete,
            R.drawable.na_ic_check_all, R.drawable.na_ic_all_grey, R.drawable.na_ic_compressed_grey, R.drawable.na_ic_document_grey, R.drawable.na_ic_music_grey,
            R.drawable.na_ic_photo_grey, R.drawable.na_ic_software_grey, R.drawable.na_ic_video_grey, R.drawable.na_ic_unknown_grey, R.drawable.na_ic_calendar,
            R.drawable.na_ic_setting_grey, R.drawable.na_ic_help_grey, R.drawable.na_imv_off, R.drawable.na_ic_refresh, R.drawable.na_menu_remove, R.drawable.na_ic_rename,
            R.drawable.na_ic_select, R.drawable.na_menu_properties, R.drawable.na_iccontinue, R.drawable.na_resume, R.drawable.na_ic_report, R.drawable.na_ic_more_app_grey,
            R.drawable.na_ic_check, R.drawable.na_ic_download_pause_black, R.drawable.na_ic_download_play_black, R.drawable.na_ic_folder_path_grey,
            R.drawable.na_ic_file_hidden_grey600_36dp, R.drawable.na_ic_security_grey600_36dp, R.drawable.name_ascending_sort,
            R.drawable.date_ascending, R.drawable.size_ascending, R.drawable.name_descending, R.drawable.date_ascending, R.drawable.size_ascending,
            R.drawable.na_ic_reorder_black_24dp, R.drawable.na_ic_action_delete, R.drawable.ic_sd_white_36dp, R.drawable.ic_ondemand_video_black_24dp, R.drawable.ic_mail_outline_black_24dp, R.drawable.icon_faq_white_alpha};

    private DrawableManager(Context context) {
        this.context = context;
    }

    public static DrawableManager getsInstance(Context context) {

        synchronized (DrawableManager.class) {
            // Only the Context from the first call is stored. Contexts passed by later callers are
            // ignored, and all drawables load through that first one.
            if (sInstance == null)
                sInstance = new DrawableManager(context);
            return sInstance;
        }
    }


    public Drawable getDrawable(int resID) {
        Drawable drawable = drawables.get(resID);
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resID);
            drawables.put(resID, drawable);
        }
        return drawable;
    }

    // The first seven icons are always tinted white; the rest take the given colour.
    private void applyColor(int color) {
        for (int i = 0; i < 7; i++) {
            getDrawable(resIds[i]).setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        for (int i = 7; i < resIds.length; i++) {
            // MULTIPLY scales each channel by the colour, so grey icon pixels darken toward it.
            // SRC_ATOP above instead paints opaque pixels solid white while keeping their alpha.
            getDrawable(resIds[i]).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setColorAllIcon(Context context) {
        int color = ColorUtils.getInstance(context).getColorManager().fillColorForIcon(context);
        applyColor(color);
    }

    public Drawable setColorForDrawable(int resID, int color) {
        Drawable drawable = getDrawable(resID);
        // SRC_ATOP recolours every visible pixel with color and keeps its alpha.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public void setColorForSomeIcon(Context context, int[] icons) {
        for (int i = 0; i < icons.length; i++) {
            // The fill colour is looked up again for each id; an empty array does nothing.
            getDrawable(icons[i]).setColorFilter(ColorUtils.getInstance(context).getColorManager().fillColorForIcon(context), PorterDuff.Mode.MULTIPLY);
        }
    }
}
