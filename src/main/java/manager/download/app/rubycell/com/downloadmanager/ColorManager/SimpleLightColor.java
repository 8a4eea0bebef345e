/*
 * Light variant of the style lookup, which yields 0 in place of a style resource id.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.content.Context;

public class SimpleLightColor implements SimpleColorManager {

    public SimpleLightColor() {
    }

    @Override
    public int getStyleSetting(Context context) {
        // Callers get 0 for every context, not an R.style value.
        return 0;
    }

}
