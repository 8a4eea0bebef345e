/*
 * Shows a fixed array of strings as rows built from item_list_premium, each row with its text and
 * a tick icon in one fixed color. getCount and getItem read the array directly. getView inflates a
 * row only when no recycled view is passed in. It keeps that row's two views in a Holder stored as
 * the view's tag, and when a view is reused it only changes the text.
 */
package manager.download.app.rubycell.com.downloadmanager.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

public class PremiumSchedulerAdapter extends BaseAdapter{
    LayoutInflater inflater;
    Context context;
    String[] lstItems;
    int color = Color.parseColor("#17927A");
    public PremiumSchedulerAdapter(Context context, String[] lstItems) {
        super();
        this.context = context;
        this.lstItems = lstItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Loads the drawable resource and applies the color with SRC_ATOP, so the color covers the
     * icon's painted pixels while its transparent areas stay clear.
     */
    private Drawable fillColorImageView(int drawable, int color) {
        Drawable drawabless = context.getResources().getDrawable(drawable);
        drawabless.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawabless;
    }
    @Override
    public int getCount() {
        return lstItems.length;
    }

    @Override
    public Object getItem(int position) {
        return lstItems[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The text color and the tick tint are applied only when a row is inflated; a recycled
        // view keeps them from its first setup, so only the text has to be set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_premium, parent, false);

            holder = new Holder();
            holder.tvPremium = (TextView) convertView.findViewById(R.id.tvPremium);
            holder.tvPremium.setTextColor(color);
            holder.imgTick = (ImageView) convertView.findViewById(R.id.ic_tick);
            holder.imgTick.setImageDrawable(fillColorImageView(R.drawable.ic_tick, Color.parseColor("#17927A")));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (lstItems != null) {
            holder.tvPremium.setText(lstItems[position]);
        }
        return convertView;
    }

    public class Holder {
        TextView tvPremium;
        ImageView imgTick;
    }
}
