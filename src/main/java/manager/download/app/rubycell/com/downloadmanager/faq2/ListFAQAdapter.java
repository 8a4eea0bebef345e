/*
 * Shows each FAQ as a row with a theme-coloured icon and its question text. Tapping a row parses
 * the FAQ's answer as a URI and opens it with an ACTION_VIEW intent. Rows are read by position
 * from the list given to the constructor.
 */
package manager.download.app.rubycell.com.downloadmanager.faq2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;

public class ListFAQAdapter extends ArrayAdapter<FAQ> {
    private Context context;
    private List<FAQ> items;

    public ListFAQAdapter(Context context, List<FAQ> items) {
        super(context, R.layout.list_faq_item, items);
        this.context = context;
        this.items = items;
    }

    private void sendViewIntentToBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Colours are fetched from the shared ColorManager each time a row is bound, so rows bound
     * after a theme change use the new colours.
     */
    private void setItemsThemeColor(ImageView imgIcon, TextView txtQuestion) {
        ColorManager colorManager = ColorUtils.getInstance(getContext()).getColorManager();
        imgIcon.setColorFilter(ColorUtils.getInstance(context).getColorManager().
                fillColorForIcon(context));

        colorManager.setDetailTextColor(txtQuestion, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FAQ faq = items.get(position);

        // Recycled row views are reused; only a fresh row is inflated, and it has no parent
        // because the ListView attaches it.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_faq_item, null);
        }

        if (convertView != null) {
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgSubscriptionInfo);
            TextView txtQuestion = (TextView) convertView.findViewById(R.id.txtFAQQuestion);

            txtQuestion.setText(faq.getQuestion());

            // The listener is replaced on every bind, so a recycled row opens the answer of the
            // item it now shows, not the previous one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendViewIntentToBrowser(faq.getAnswer());
                }
            });
            setItemsThemeColor(imgIcon, txtQuestion);
        }

        return convertView;
    }

}
