/*
 * Plain holder for one row's views: text fields for percent, time, title, speed and pending, the
 * pause and start buttons, a progress background, layouts and two images, tied to its
 * AllDataAdapter through the final adapter field.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import manager.download.app.rubycell.com.downloadmanager.Widgets.ProgressViewBackground;

class AllDataAdapter$ViewHolder {
    TextView txtPercent, txtTime, txtTitle, txtSpeed, tvPending;
    ImageView imvSD;
    Button btnPause, btnStart;
    LinearLayout llDownloadStatus;
    ProgressViewBackground pr;
    RelativeLayout rlButtons;
    ImageView imvType;
    final AllDataAdapter adapter;

    AllDataAdapter$ViewHolder(AllDataAdapter this$0) {
        adapter = this$0;
    }
}
