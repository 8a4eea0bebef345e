/*
 * Groups the views of one download row, and the adapter that owns the row, in a single object.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;

class DataAdapter$ViewHolder1 {
    TextView txtTitle;
    TextView txtSpeed;
    TextView txtTime;
    TextView txtPending;
    TextView txtPercent;
    Button btnPause;
    ImageView imvType;
    ImageView imvSD;
    ProgressViewBackground pr;
    RelativeLayout rlButtons;
    /**
     * Only adapter is set in the constructor; every view field starts out null.
     */
    final DataAdapter adapter;

    DataAdapter$ViewHolder1(DataAdapter adapter) {
        this.adapter = adapter;
    }
}
