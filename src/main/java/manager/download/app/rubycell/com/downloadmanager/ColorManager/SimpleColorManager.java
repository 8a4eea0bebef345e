/*
 * Defines a single lookup that maps a Context to a style resource id.
 */
package manager.download.app.rubycell.com.downloadmanager.ColorManager;

import android.content.Context;

public interface SimpleColorManager {

     int getStyleSetting(Context context);

}
