/*
 * Shows the same feature-name rows as the themed feature list but with the sale layout, and fixes
 * the tick and text to white instead of using theme colours. getView reuses or inflates a row,
 * fills in the name and disables clicks on it.
 */
package manager.download.app.rubycell.com.downloadmanager.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.FeatureInfo;

public class ListFeatureSaleAdapter extends ArrayAdapter<FeatureInfo>{
    Context context;
    int layoutParent;
    List<FeatureInfo> items;
    Typeface typeface;

    public ListFeatureSaleAdapter(Context context, List<FeatureInfo> items) {
        super(context, R.layout.list_feature_sale, items);
        this.context = context;
        this.items = items;
        this.layoutParent = R.layout.list_feature_sale;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // position indexes the list passed to the constructor; the adapter reads that list
        // directly rather than through getItem.
        FeatureInfo item = items.get(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutParent, null);
        }

        if (convertView != null) {

            ImageView imvTick = (ImageView) convertView.findViewById(R.id.imgTick);
            TextView txtFeaturename = (TextView) convertView.findViewById(R.id.txtFeatureName);

            // White is set on both the tick and the text without consulting the colour theme, so
            // rows look the same under every theme.
            imvTick.setColorFilter(context.getResources().getColor(R.color.white));
            txtFeaturename.setText(item.getFeatureName());
            txtFeaturename.setTextColor(Color.WHITE);

            //set on item tap not work
            convertView.setClickable(false);
        }
        return convertView;
    }
}
