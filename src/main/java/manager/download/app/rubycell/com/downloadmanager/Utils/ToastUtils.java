/*
 * Shows a long toast after setting each direct TextView child's background to the toast view's
 * drawing cache background color.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

  private ToastUtils() {}

  public static void setupToast(String message, Context context) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    ViewGroup group = (ViewGroup) toast.getView();
    // When getView returns null, the loop is skipped and the toast still shows unchanged.
    for (int i = 0; group != null && i < group.getChildCount(); i++) {
      View view = group.getChildAt(i);
      if (view instanceof TextView) {
        TextView text = (TextView) view;
        text.setBackgroundColor(toast.getView().getDrawingCacheBackgroundColor());
      }
    }
    toast.show();
  }
}
