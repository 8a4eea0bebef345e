/*
 * Fills a grid with app entries, each showing an icon and a name, and opens the app's store page
 * when its cell is tapped. getView binds an item to a reused or newly inflated cell and wires the
 * click to onViewClick. onViewClick tries the store app's market link first and falls back to the
 * web page.
 */
package manager.download.app.rubycell.com.downloadmanager.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;

public class GridBestAppAdapter extends ArrayAdapter<GridBestAppAdapter.GridBestAdapterItem> {
    private Context context;
    private List<GridBestAdapterItem> items;
    private static final String TAG = GridBestAppAdapter.class.getSimpleName();

    public GridBestAppAdapter(Context context, List<GridBestAdapterItem> items) {
        super(context, R.layout.grid_best_app_item, items);
        this.context = context;
        this.items = items;
    }

    private void onViewClick(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "Exception 1: " + anfe);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            //not handle yet
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The cell is inflated with a null parent, so the inflater does not apply the layout
            // parameters of the XML root.
            convertView = inflater.inflate(R.layout.grid_best_app_item, null);
        }

        final GridBestAdapterItem item = items.get(position);
        if (item != null) {
            TextView text = (TextView) convertView.findViewById(R.id.txtName);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgIcon);
            text.setText(item.text);
            imageView.setImageResource(item.icon);

            // The listener is set on every bind, so a recycled cell always opens the package of
            // the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick(item.packageName);
                }
            });

            ColorUtils colorUtils = ColorUtils.getInstance(context);
            colorUtils.getColorManager().setDetailTextColor(text, context);
        }
        return convertView;
    }

    public static class GridBestAdapterItem{
        public int icon;
        public String text;
        public String packageName;
    }
}
