/*
 * Supplies the dark settings style that has no action bar, taken from the generated R class.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

public class SimpleDarkColor implements SimpleColorManager {

    @Override
    public int getStyleSetting(Context context) {
        // Returns the same style id on every call, whatever context is passed.
        return R.style.MyDarkThemeSettingNoActionBar;

    }
}
