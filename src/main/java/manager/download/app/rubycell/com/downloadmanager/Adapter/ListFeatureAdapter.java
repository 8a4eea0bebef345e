/*
 * Shows a non-interactive list of feature names, each with a tick icon. getView reuses or inflates
 * a row, tints the tick with the app's main colour and lets the current colour theme set the
 * name's text colour.
 */
package manager.download.app.rubycell.com.downloadmanager.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.FeatureInfo;

public class ListFeatureAdapter extends ArrayAdapter<FeatureInfo>{
    Context context;
    int layoutParent;
    List<FeatureInfo> items;
    Typeface typeface;

    public ListFeatureAdapter(Context context, List<FeatureInfo> items) {
        super(context, R.layout.list_feature, items);
        this.context = context;
        this.items = items;
        this.layoutParent = R.layout.list_feature;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Regular.ttf");
    }

    /**
     * Delegates to the colour manager from ColorUtils, fetched again on each call, to give the
     * name the theme's detail text colour.
     */
    private void setItemsThemeColor(TextView tv) {
        ColorUtils colorUtils = ColorUtils.getInstance(context);
        colorUtils.getColorManager().setDetailTextColor(tv, context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is read from the constructor's list before the row is prepared, so position
        // must be within that list.
        FeatureInfo item = items.get(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutParent, null);
        }

        if(convertView !=null){

            ImageView imvTick = (ImageView) convertView.findViewById(R.id.imgTick);
            TextView txtFeaturename = (TextView) convertView.findViewById(R.id.txtFeatureName);

            // A colour filter is applied so the tick drawable takes the app's main colour whatever
            // its own colours are.
            imvTick.setColorFilter(context.getResources().getColor(R.color.color_app_main));
            txtFeaturename.setText(item.getFeatureName());

            setItemsThemeColor(txtFeaturename);

            //set on item tap not work
            convertView.setClickable(false);
        }
        return convertView;
    }
}
